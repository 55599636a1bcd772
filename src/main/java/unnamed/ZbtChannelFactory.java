/*
 * Shared base of several small helpers, told apart by the kind given to the constructor (enum
 * companions, the pre-Android-9 precomputed-text check, system bar controllers), and the display
 * helpers of the second screen: the map viewport on a 1920-pixel-wide HDMI cluster screen, and
 * whether a configured second-screen display is one of this head unit's own displays.
 */
package unnamed;

public class ZbtChannelFactory {
    /** Map height on the cluster screen when none is configured. */
    public static final int DEFAULT_MAP_HEIGHT = 480;

    public final int kind;

    public ZbtChannelFactory(int kind) {
        this.kind = kind;
    }

    /** Whether text was precomputed by the platform; before Android 9 none is. */
    public boolean matchesName(CharSequence text) {
        return false;
    }

    /**
     * The map viewport (640 pixels wide, from x 640) on a cluster screen 1920 pixels wide, centred
     * vertically at the given height (or the default when it is not positive), or null for any
     * other screen. The mask is the defaults mask of the callers and is not needed here.
     */
    public static ClusterMapViewport hdmiScreenBounds(DisplayInfo3 display, int mapHeight, int mask) {
        if (display == null || display.width != 1920 || display.height < 300) return null;
        int height = Math.min(mapHeight > 0 ? mapHeight : DEFAULT_MAP_HEIGHT, display.height);
        return new ClusterMapViewport((display.height - height) / 2, height);
    }

    /** A display id names one of this head unit's own secondary displays (not the main one). */
    public static boolean isHeadUnit(int displayId) {
        return displayId > 0;
    }
}
