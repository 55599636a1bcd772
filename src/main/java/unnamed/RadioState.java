/*
 * A radio's state as ConnectionArbiter.awaitReady polls it: off, on its way, on, or not on this
 * unit at all.
 */
package unnamed;

public enum RadioState {
    OFF,
    TURNING_ON,
    ON,
    UNAVAILABLE
}
