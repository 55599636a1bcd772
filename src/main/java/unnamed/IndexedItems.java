/*
 * Pairs an int index with a list; the list reference is stored as given, not copied.
 */
package unnamed;

import java.util.ArrayList;

public final class IndexedItems {
    public final int index;
    public final ArrayList items;

    public IndexedItems(int i, ArrayList arrayList) {
        this.index = i;
        this.items = arrayList;
    }
}
