/*
 * Three stages: ANY, the point before the hotspot is disabled, and LAST.
 */
package unnamed;

public enum HotspotDisableStage {
    ANY,

    BEFORE_HOTSPOT_DISABLE,

    LAST,
}
