/*
 * Five constants; callers compare identity or ordinal, nothing more.
 */
package unnamed;

public enum ConnectionOutcome {
    CONNECTS,
    REFUSED,
    DENIED,
    TIMED_OUT,
    MISSING
}
