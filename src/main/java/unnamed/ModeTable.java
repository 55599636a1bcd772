/*
 * Holds a fixed Integer-to-Integer map built by MapFactory.of from seven iy1 entries. The numbers
 * 87 and 88 each appear in two of those entries.
 */
package unnamed;

import kotlin.Pair;
import java.util.Map;

public abstract class ModeTable {
   public static final Map<Integer, Integer> valueMap = MapFactory.of(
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
