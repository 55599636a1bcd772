/*
 * Lists four connection phases as plain constants, with no fields or behaviour.
 */
package unnamed;

public enum ConnectionState5 {
    STARTING,
    RECONNECTING,
    USB_IDLE,
    HIDDEN;
}
