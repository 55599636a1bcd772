/*
 * Exposes the values of an IndexedStore as a raw Collection without copying them. Reads go through
 * elementAt, indexOf and size, and removals go through removeAt. Each iterator is a ValuesIterator
 * over the store. removeAll and retainAll walk positions in order and test each value against the
 * given collection.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * A live {@linkplain Collection} view of an {@link IndexedStore}'s <b>values</b>.
 *
 * <p>Changes to the store show in the view at once, and removing through the view
 * removes the entry from the store. Adding is not supported.</p>
 *
 * @see IndexedStore
 */
public final class ValuesView implements Collection {
    /**
     * The store that every operation reads and changes; the view holds no state of its own.
     */
    private final IndexedStore backingMap;

    public ValuesView(IndexedStore map) {
        backingMap = map;
    }

    @Override
    public boolean add(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection col) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Empties the store itself, not just the view.
        backingMap.clear();
    }

    @Override
    public boolean contains(Object value) {
        // True only when indexOf reports a non-negative position.
        return backingMap.indexOf(value) >= 0;
    }

    @Override
    public boolean containsAll(Collection col) {
        // An empty col gives true.
        for (Object value : col) {
            if (!contains(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return backingMap.size() == 0;
    }

    @Override
    public Iterator iterator() {
        return new ValuesIterator(backingMap, 1);
    }

    @Override
    public boolean remove(Object value) {
        IndexedStore map = backingMap;
        // Only the position indexOf reports is removed, so one call drops at most one entry.
        int i = map.indexOf(value);
        if (i >= 0) {
            map.removeAt(i);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection col) {
        IndexedStore map = backingMap;
        int n = map.size();
        boolean modified = false;
        for (int i = 0; i < n; i++) {
            Object value = map.elementAt(i, 1);
            if (col.contains(value)) {
                map.removeAt(i);
                // i and n are stepped back so the same position is read again after a removal and
                // the loop stops at the reduced count.
                i--;
                n--;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public boolean retainAll(Collection col) {
        IndexedStore map = backingMap;
        int n = map.size();
        boolean modified = false;
        for (int i = 0; i < n; i++) {
            Object value = map.elementAt(i, 1);
            if (!col.contains(value)) {
                map.removeAt(i);
                // Same stepping back as in removeAll, with the test inverted.
                i--;
                n--;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public int size() {
        return backingMap.size();
    }

    @Override
    public Object[] toArray() {
        IndexedStore map = backingMap;
        int n = map.size();
        // Returns a new array sized from size() at the time of the call.
        Object[] result = new Object[n];
        for (int i = 0; i < n; i++) {
            result[i] = map.elementAt(i, 1);
        }
        return result;
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Delegates to the store, passing the same argument 1 used for value reads.
        return backingMap.toArray(1, array);
    }
}
