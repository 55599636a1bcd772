/*
 * How the projected screen splits into panes: map beside media, one app, a compact layout, or map
 * over media. AppUtils.paneLayoutLabel names each.
 */
package unnamed;

public enum PaneLayout {
    MAP_AND_MEDIA,
    ONE_APP,
    COMPACT,
    MAP_OVER_MEDIA
}
