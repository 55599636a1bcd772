/*
 * Holds a fixed ascending list of interval choices and snaps a given value down to the nearest
 * choice.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

public abstract class IntervalOptions {
    public static final List INTERVALS = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 15, 30, 60, 120, 300});

    public static List getIntervals() {
        return INTERVALS;
    }

    // Largest interval not above the given value, or 0 if none.
    public static int floorInterval(int maxUpdateIntervalSeconds) {
        Object obj;
        List list = INTERVALS;
        // Walks backwards from the end, so the first match is the largest. Example: 100 gives 60,
        // 300 or more gives 300, and a negative value matches nothing and yields 0.
        ListIterator listIterator = list.listIterator(list.size());
        while (true) {
            if (listIterator.hasPrevious()) {
                obj = listIterator.previous();
                if (((Number) obj).intValue() <= maxUpdateIntervalSeconds) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        Integer num = (Integer) obj;
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }
}
