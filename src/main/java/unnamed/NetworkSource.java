/*
 * Where a BSSID that is given to the phone came from: the user's setting, the device itself, or
 * the system's hotspot configuration.
 */
package unnamed;

public enum NetworkSource {
    USER,
    DEVICE,
    SYSTEM
}
