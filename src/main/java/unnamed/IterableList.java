/*
 * Makes an ArrayList usable in for-each loops; the list is held, not copied, so changes to it show
 * through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class IterableList implements Iterable {
    public final ArrayList items;

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }

    public IterableList(ArrayList items) {
        this.items = items;
    }
}
