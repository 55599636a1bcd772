/*
 * Holds a fixed Integer-to-Integer map built by MapsKt.mapOf from seven pairs. The numbers
 * 87 and 88 each appear in two of those entries.
 */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class ModeTable {
   public static final Map<Integer, Integer> valueMap = MapsKt.mapOf(
      new Pair[] {
         new Pair(547, 23),
         new Pair(550, 21),
         new Pair(551, 22),
         new Pair(574, 87),
         new Pair(575, 88),
         new Pair(587, 88),
         new Pair(588, 87)
      }
   );
}
