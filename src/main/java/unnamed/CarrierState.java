/*
 * Three carrier states, DIAL, WAIT and STOP, declared in that ordinal order.
 */
package unnamed;

public enum CarrierState {
    DIAL,
    WAIT,
    STOP;

    CarrierState() {
    }
}
