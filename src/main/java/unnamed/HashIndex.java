/*
 * An index of catalog entries found by equality, numbered in the order they were added.
 */
package unnamed;

import java.util.LinkedHashMap;

public class HashIndex extends SortedIndex {
    public final LinkedHashMap entries;

    public HashIndex() {
        super(new LinkedHashMap());
        this.entries = (LinkedHashMap) map;
    }
}
