/*
 * Whether one pairing cache could be read: readable, unavailable on this unit, or malformed.
 */
package unnamed;

public enum MatchStatus {
    READABLE,
    UNAVAILABLE,
    MALFORMED
}
