/*
 * How ConnectionArbiter.awaitReady ended: the radio is on, the platform no longer lets an app
 * enable it, the radio is missing, every enable request was refused, or time ran out.
 */
package unnamed;

public enum EnableResult {
    READY,
    UNSUPPORTED,
    UNAVAILABLE,
    REFUSED,
    TIMED_OUT
}
