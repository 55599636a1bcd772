/*
 * An ordered index of catalog entries: ensureLoaded numbers the added entries in their order, so
 * each one's slot is its place in that order. HashIndex keeps its entries in insertion order.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public class SortedIndex {
    public final Map map;
    public boolean loaded;

    public SortedIndex() {
        this(new TreeMap());
    }

    protected SortedIndex(Map map) {
        this.map = map;
    }

    public void add(Object key) {
        map.put(key, null);
        loaded = false;
    }

    public void ensureLoaded() {
        if (loaded) {
            return;
        }
        int index = 0;
        for (Object key : map.keySet()) {
            map.put(key, new EntrySlot(index++));
        }
        loaded = true;
    }
}
