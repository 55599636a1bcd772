/*
 * The wireless connection mode chosen in settings: automatic search, the helper app, a manual
 * address, native wireless Android Auto, or the head unit's hotspot.
 */
package unnamed;

public enum ConnectionMode2 {
    AUTO,
    HELPER,
    MANUAL,
    NATIVE,
    HOTSPOT
}
