/*
 * A step of holding a phone's turn in the hold list: waiting, within the grace period, or told.
 */
package unnamed;

public enum PlaybackPhase {
    WAITING,
    GRACE,
    TOLD
}
