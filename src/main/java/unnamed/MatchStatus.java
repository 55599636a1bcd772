/*
 * Whether one pairing cache could be read: readable, unavailable on this unit, malformed, or absent
 * (the unit holds no such cache).
 */
package unnamed;

public enum MatchStatus {
    READABLE,
    UNAVAILABLE,
    MALFORMED,
    ABSENT
}
