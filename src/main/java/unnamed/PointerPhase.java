/*
 * Where a PointerTracker's gesture stands: nothing down, a first touch held back, or touches
 * forwarded to the phone.
 */
package unnamed;

public enum PointerPhase {
    IDLE,
    HOLDING,
    FORWARDING
}
