/*
 * Lists three tip states: none, a wireless tip, and lost USB.
 */
package unnamed;

public enum TipState {
    NONE,
    WIRELESS_TIP,
    USB_LOST
}
