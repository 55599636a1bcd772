/*
 * Holds a fixed Integer-to-Integer map built by MapFactory.of from seven iy1 entries. The numbers
 * 87 and 88 each appear in two of those entries.
 */
package unnamed;

import java.util.Map;

public abstract class ModeTable {
   public static final Map<Integer, Integer> valueMap = MapFactory.of(
      new iy1[] {
         new iy1(547, 23),
         new iy1(550, 21),
         new iy1(551, 22),
         new iy1(574, 87),
         new iy1(575, 88),
         new iy1(587, 88),
         new iy1(588, 87)
      }
   );
}
