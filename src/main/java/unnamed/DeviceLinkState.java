/*
 * Whether a paired Bluetooth device is connected now, as the driver device list shows it; UNKNOWN
 * when the connected set cannot be read.
 */
package unnamed;

public enum DeviceLinkState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}
