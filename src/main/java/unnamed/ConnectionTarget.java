/*
 * Where the unit's wireless link to the phone lives: on the phone's hotspot (the unit joins it),
 * on the unit's own hotspot (the phone joins it) or over Wi-Fi Direct.
 */
package unnamed;

public enum ConnectionTarget {
    PHONE_HOTSPOT,
    UNIT_HOTSPOT,
    WIFI_DIRECT
}
