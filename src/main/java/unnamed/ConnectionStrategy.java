/*
 * How the helper app finds the phone on the network; the launcher switches on the ordinal, with
 * Wi-Fi Direct at 1 and Nearby at 2.
 */
package unnamed;

public enum ConnectionStrategy {
    COMMON_WIFI,
    WIFI_DIRECT,
    NEARBY_DEVICES,
    PHONE_HOTSPOT,
    HEADUNIT_HOTSPOT
}
