/*
 * Live view of the values of an ih1 map, reading and changing that map directly instead of keeping
 * its own elements. Size comes from the map's j field, and iteration uses ArrayCursorIterator with
 * selector 2. Every removal path calls the map's b() first. Adding is rejected because a value
 * alone carries no key.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableCollection;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class ValueCollection extends AbstractCollection implements Collection, KMutableCollection {
    public final ih1 map;

    public ValueCollection(ih1 map) {
        this.map = map;
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final Iterator iterator() {
        ih1 backing = map;
        backing.getClass();
        return new ArrayCursorIterator(backing, 2);
    }

    @Override
    public final int size() {
        return map.j;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return map.containsValue(obj);
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final boolean remove(Object obj) {
        ih1 backing = map;
        backing.b();
        // g(obj) yields the entry index, or a negative number when the value is absent, in which
        // case the map is left untouched and false is returned.
        int index = backing.g(obj);
        if (index < 0) {
            return false;
        }
        backing.j(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        map.b();
        // AbstractCollection performs the bulk removal through this view's iterator, so entries
        // leave the backing map one by one.
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        map.b();
        return super.retainAll(collection);
    }
}
