/*
 * Holds a lookup table from video focus mode ordinals to small case numbers, so a switch over the
 * mode can branch on fixed ints. Modes that are not mapped keep slot value 0.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public abstract class VideoFocusModeSwitchMap {
    // Maps VideoFocusMode ordinals to switch case indices.
    public static final int[] $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$Media$VideoFocusMode;

    static {
        // The table is sized from the enum at runtime. Each NoSuchFieldError catch lets the table
        // still build if a listed constant is absent from the loaded enum, and that slot stays 0.
        int[] map = new int[Media.VideoFocusMode.values().length];
        try {
            map[Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED_NO_INPUT_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$Media$VideoFocusMode = map;
    }
}
