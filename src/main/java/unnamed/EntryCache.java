/*
 * Holds cache entries in insertion order; clearEntries calls clear on every entry before emptying
 * the map.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;

public final class EntryCache  {
    public final LinkedHashMap entries = new LinkedHashMap();

    public final void clearEntries() {
        LinkedHashMap map = this.entries;
        for (CacheEntry entry : (Collection<CacheEntry>) map.values()) {
            entry.clear();
        }
        map.clear();
    }
}
