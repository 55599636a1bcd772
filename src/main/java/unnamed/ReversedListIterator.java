/*
 * Presents a list iterator in reverse: next and hasNext use the underlying previous side, and the
 * other way round. Mode 0, set by the p82 constructor, iterates a mutable list and passes add,
 * remove and set through. Mode 1, set by the zh1 constructor, iterates the list in c and rejects
 * every change with UnsupportedOperationException. Both start the underlying cursor at the
 * position f10.K0 computes from the index.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

public final class ReversedListIterator implements ListIterator, e91 {
    public final ListIterator iterator;
    public final Object source;
    /**
     * 0 for the mutable source and 1 for the read-only one; every method branches on it.
     */
    public final int mode;

    public ReversedListIterator(p82 source, int index) {
        this.mode = 0;
        this.source = source;
        this.iterator = source.b.listIterator(f10.K0(index, source));
    }

    public ReversedListIterator(zh1 source, int index) {
        this.mode = 1;
        this.source = source;
        this.iterator = ((List) source.c).listIterator(f10.K0(index, source));
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        switch (mode) {
            case 0:
                iterator.add(obj);
                // Stepping back over the inserted element puts it behind the reversed cursor, so
                // the following next returns what would have come next anyway.
                iterator.previous();
                return;
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        switch (mode) {
            case 0:
                return iterator.hasPrevious();
            default:
                return iterator.hasPrevious();
        }
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        switch (mode) {
            case 0:
                return iterator.hasNext();
            default:
                return iterator.hasNext();
        }
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        switch (mode) {
            case 0:
                return iterator.previous();
            default:
                return iterator.previous();
        }
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        switch (mode) {
            case 0:
                a6 mutableList = (p82) this.source;
                // Reversed indexes mirror the underlying ones: with size 5 and the underlying
                // cursor at 5, an underlying previousIndex of 4 gives nextIndex 0, and
                // previousIndex below gives 4 - 5 = -1.
                return (mutableList.size() - 1) - iterator.previousIndex();
            default:
                z5 readOnlyList = (zh1) this.source;
                return (readOnlyList.size() - 1) - iterator.previousIndex();
        }
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        switch (mode) {
            case 0:
                return iterator.next();
            default:
                return iterator.next();
        }
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        switch (mode) {
            case 0:
                a6 mutableList = (p82) this.source;
                return (mutableList.size() - 1) - iterator.nextIndex();
            default:
                z5 readOnlyList = (zh1) this.source;
                return (readOnlyList.size() - 1) - iterator.nextIndex();
        }
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final void remove() {
        switch (mode) {
            case 0:
                // Removes the element last returned in either direction, under the underlying
                // iterator's rules.
                iterator.remove();
                return;
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        switch (mode) {
            case 0:
                iterator.set(obj);
                return;
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
