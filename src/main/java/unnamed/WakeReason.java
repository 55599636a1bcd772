/*
 * Why the limiter's last P2P group ended; TooltipPopup.tryStart reports it with the next start.
 * CLOSE: the group was closed to make room for a new start.
 */
package unnamed;

public enum WakeReason {
    CLOSE
}
