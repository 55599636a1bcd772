/*
 * Static key tables for a remote input: a code range built from 6000 and 6256, display names per
 * code, a map from some codes to other integer codes, and a set of keys with a shorter repeat
 * window. isDuplicatePress uses that set to drop quickly repeated presses.
 */
package unnamed;

import kotlin.Pair;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class RemoteKeyMap {
   public static final IntRange KEY_CODE_RANGE = RangesKt.until(6000, 6256);
   public static final Map KEY_NAMES = MapsKt.mapOf((new Pair(1, "Power")), (new Pair(3, "VolumeUp")), (new Pair(4, "VolumeDown")), (new Pair(5, "Next")), (new Pair(6, "Prev")), (new Pair(7, "Mute")), (new Pair(16, "Home")), (new Pair(17, "Menu")), (new Pair(18, "Mode")), (new Pair(19, "SeekNext")), (new Pair(20, "PlayPause")), (new Pair(21, "SeekPrev")), (new Pair(22, "Play")), (new Pair(23, "Pause")), (new Pair(24, "Phone")), (new Pair(26, "Back")), (new Pair(31, "Brightness")), (new Pair(32, "Navi")), (new Pair(33, "Radio")), (new Pair(34, "DVD")), (new Pair(35, "Eject")), (new Pair(36, "AUX")), (new Pair(37, "DTV")), (new Pair(41, "Music")), (new Pair(43, "Photo")), (new Pair(44, "Video")), (new Pair(45, "AVIn")), (new Pair(46, "Hangup")), (new Pair(47, "Answer")), (new Pair(69, "RollRight")), (new Pair(70, "RollLeft")), (new Pair(71, "RollEnter")), (new Pair(82, "EQ")), (new Pair(87, "DVR")), (new Pair(90, "Voice")));
   public static final Map KEY_CODE_MAP = MapsKt.mapOf((new Pair(5, 87)), (new Pair(6, 88)), (new Pair(19, 87)), (new Pair(20, 85)), (new Pair(21, 88)), (new Pair(22, 126)), (new Pair(23, 127)), (new Pair(24, 5)), (new Pair(46, 6)), (new Pair(47, 5)), (new Pair(90, 84)));
   // Keys that use the shorter repeat window
   public static final Set FAST_KEYS = SetsKt.setOf(new Integer[]{3, 4, 69, 70});

   /**
    * A press is a duplicate only when it repeats lastKey within that key's window: 80 ms for
    * FAST_KEYS, 400 ms for all others. For example, key 3 after 50 ms is a duplicate but after 100
    * ms is not, while key 20 after 300 ms is a duplicate. A different key is never a duplicate,
    * and a time earlier than lastTime gives a negative gap, which counts as a duplicate.
    */
   public static boolean isDuplicatePress(int lastKey, int key, long lastTime, long time) {
      boolean duplicate;
      if (key == lastKey && time - lastTime < (FAST_KEYS.contains(Integer.valueOf(key)) ? 80L : 400L)) {
         duplicate = true;
      } else {
         duplicate = false;
      }

      return duplicate;
   }
}
