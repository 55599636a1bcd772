/*
 * Holds an insertion-ordered map and a null-tolerant time comparison.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedCache {
    public final LinkedHashMap entries = new LinkedHashMap<>();

    /**
     * True only when both are non-null and previous is below current: (5, 3) gives true, while (3,
     * 3) or a null gives false.
     */
    public static boolean isBefore(Long current, Long previous) {
        boolean before;
        if (current != null && previous != null && previous < current) {
            before = true;
        } else {
            before = false;
        }
        return before;
    }
}
