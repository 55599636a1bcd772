/*
 * Mutable list view over delegate that maps every index through ListUtils before touching the
 * delegate, so reads, writes, inserts and removals all act directly on the backing list. Size and
 * clear pass straight through without mapping. Iterators are built over this view rather than the
 * delegate, so they see positions through the same mapping.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class OffsetList extends BaseMutableList {
    public final List delegate;

    public OffsetList(List list) {
        this.delegate = list;
    }

    @Override
    public final void add(int i, Object element) {
        // Insertion uses its own mapping, separate from get, set and removeAt, because a List
        // insert index may equal size, which the other calls reject.
        this.delegate.add(ListUtils.toDelegateInsertIndex(i, this), element);
    }

    @Override
    public final int getSize() {
        return this.delegate.size();
    }

    @Override
    public final Object removeAt(int i) {
        return this.delegate.remove(ListUtils.toDelegateIndex(i, this));
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final Object get(int index) {
        return this.delegate.get(ListUtils.toDelegateIndex(index, this));
    }

    @Override
    public final Iterator iterator() {
        // Both no-argument iterator forms start at position 0 of this view; listIterator(int)
        // starts at the given position.
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final Object set(int index, Object element) {
        return this.delegate.set(ListUtils.toDelegateIndex(index, this), element);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ReversedListIterator(this, index);
    }
}
