/*
 * The sections that the night overlay can show, each switched on in NightOverlayOptions.
 */
package unnamed;

public enum OverlaySection {
    CLOCK, NAVIGATION, TRACK
}
