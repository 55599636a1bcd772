/*
 * What kind of device a paired Bluetooth device is, from its class: a phone, not a phone, or
 * unknown.
 */
package unnamed;

public enum DeviceCategory {
    PHONE,
    NOT_A_PHONE,
    UNKNOWN
}
