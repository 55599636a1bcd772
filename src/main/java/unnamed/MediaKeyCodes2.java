/*
 * Builds two lookup tables once, at class load. keyRange is made from the bounds 4000 and 4256,
 * with the upper one excluded. keyNames maps integer key codes to display names.
 */
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.Pair;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class MediaKeyCodes2 {
    public static final IntRange keyRange;
    public static final Map keyNames;

    static {
        IntRange range = RangesKt.until(4000, 4256);
        keyRange = range;
        // Names can repeat across codes; 3 and 132 both map to Next.
        keyNames = MapsKt.mapOf(new Pair(2, "PlayPause"), new Pair(3, "Next"), new Pair(4, "Prev"), new Pair(16, "VolumeDown"), new Pair(17, "VolumeUp"), new Pair(67, "TurnUp"), new Pair(68, "TurnDown"), new Pair(69, "Aux"), new Pair(83, "Phone"), new Pair(84, "SD"), new Pair(93, "Voice"), new Pair(94, "Connect"), new Pair(95, "Drop"), new Pair(126, "USB"), new Pair(129, "Mode"), new Pair(130, "Pre"), new Pair(132, "Next"), new Pair(134, "RightFront"), new Pair(136, "Power"), new Pair(141, "Radio"), new Pair(156, "Music"), new Pair(157, "Video"), new Pair(158, "ScreenOff"));
    }
}
