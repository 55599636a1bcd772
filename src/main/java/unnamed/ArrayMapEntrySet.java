/*
 * Presents the entries of a MapViewSupport-backed array map as a live Set of Map.Entry. Reads go
 * straight to the map through entryCount, indexOfKey and elementAt, where column 0 holds keys and
 * column 1 holds values, and iteration is handed to MapEntryIterator. Only addAll and clear change
 * the map, through putEntry and clearEntries; add, the removal methods and toArray throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArrayMapEntrySet implements Set {
    public final MapViewSupport map;

    public ArrayMapEntrySet(MapViewSupport map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object o) {
        // The cast runs before the throw, so a non-entry argument fails with ClassCastException
        // rather than UnsupportedOperationException.
        Map.Entry element = (Map.Entry) o;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection elements) {
        // A change is judged by the entry count alone, so puts that leave the count unchanged make
        // addAll return false.
        int initSize = this.map.entryCount();
        for (Map.Entry element : (Collection<Map.Entry>) elements) {
            this.map.putEntry(element.getKey(), element.getValue());
        }
        return initSize != this.map.entryCount();
    }

    @Override
    public final void clear() {
        this.map.clearEntries();
    }

    @Override
    public final boolean contains(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry element = (Map.Entry) o;
        // A negative index from indexOfKey means the key is absent.
        int index = this.map.indexOfKey(element.getKey());
        if (index < 0) {
            return false;
        }
        Object valueInMap = this.map.elementAt(index, 1);
        Object value = element.getValue();
        // Values are compared by identity first, which also covers two nulls, and then by equals
        // on the stored value.
        return valueInMap == value || (valueInMap != null && valueInMap.equals(value));
    }

    @Override
    public final boolean containsAll(Collection elements) {
        for (Object element : elements) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        return MapViewSupport.setsEqual(this, other);
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (int index = this.map.entryCount() - 1; index >= 0; index--) {
            Object key = this.map.elementAt(index, 0);
            Object value = this.map.elementAt(index, 1);
            // Each entry adds its key hash XOR its value hash, with null counting as 0, so the sum
            // does not depend on order. For example, key hash 3 and value hash 5 add 6.
            result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.entryCount() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new MapEntryIterator(this.map);
    }

    @Override
    public final boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.map.entryCount();
    }

    @Override
    public final Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        throw new UnsupportedOperationException();
    }
}
