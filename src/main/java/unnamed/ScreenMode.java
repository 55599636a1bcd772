/*
 * How the projection (and the app's screens) use the window: with both system bars (NONE), with
 * the status bar only, immersive with no bars, or immersive drawing into the display cutout too.
 * ImmersiveHelper applies one of them to a window.
 */
package unnamed;

public enum ScreenMode {
    NONE,
    STATUS_ONLY,
    IMMERSIVE,
    IMMERSIVE_WITH_NOTCH
}
