/*
 * Maps int keys to strings and drops the oldest inserted entry once the map holds more than 64.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IntKeyLruCache extends LinkedHashMap<Integer, String> {

    private static final int MAX_ENTRIES = 64;

    @Override
    public final boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
        return size() > MAX_ENTRIES;
    }
}
