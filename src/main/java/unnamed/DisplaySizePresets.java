/*
 * The frame sizes offered for a network or RTP second screen, picked by index under
 * aux-network-size (an unknown index takes the first).
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class DisplaySizePresets {
    public static final List<DisplayInfo2> PRESETS = Arrays.asList(
            new DisplayInfo2(800, 480, 160), new DisplayInfo2(1024, 600, 160),
            new DisplayInfo2(1280, 720, 213), new DisplayInfo2(1920, 1080, 320));

    private DisplaySizePresets() {
    }
}
