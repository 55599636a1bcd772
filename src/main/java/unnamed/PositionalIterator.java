/*
 * Read-only iterator with three behaviors chosen by mode. Mode 0 walks an IndexedItems by index up
 * to its count. Mode 1 walks an Object array. Any other mode wraps another Iterator and uses
 * position as a countdown of how many more items it may return. The Wrapper constructor builds
 * that last form with a limit of 257 items. Every mode rejects remove.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PositionalIterator implements Iterator, KMappedMarker {
    public final int mode;
    public final Object source;
    /**
     * Mode 0 and 1: next index to return. Other modes: how many items may still be returned.
     */
    public int position;

    public PositionalIterator(Wrapper wrapper) {
        this.mode = 2;
        // Caps the wrapped iteration at 257 elements even if the source has more.
        this.position = 257;
        this.source = new SourceIterator(wrapper.source);
    }

    public PositionalIterator(Object obj, int mode) {
        this.mode = mode;
        this.source = obj;
    }

    @Override
    public final boolean hasNext() {
        int mode = this.mode;
        Object obj = this.source;
        switch (mode) {
            case 0:
                return this.position < ((IndexedItems) obj).getCount();
            case 1:
                return this.position < ((Object[]) obj).length;
            default:
                int remaining = this.position;
                // Stops when either the countdown reaches zero or the source is exhausted.
                return (remaining <= 0 || !((Iterator) obj).hasNext()) ? false : true;
        }
    }

    @Override
    public final Object next() {
        int mode = this.mode;
        Object obj = this.source;
        switch (mode) {
            case 0:
                // Checked up front so that an exhausted walk throws NoSuchElementException instead
                // of asking the items for an out-of-range index.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                IndexedItems items = (IndexedItems) obj;
                int index = this.position;
                this.position = index + 1;
                return items.get(index);
            case 1:
                try {
                    Object[] array = (Object[]) obj;
                    int arrayIndex = this.position;
                    this.position = arrayIndex + 1;
                    return array[arrayIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so that a failed call leaves the iterator where it was;
                    // for example, length 2 and position 2 stays at 2.
                    this.position--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                int remaining = this.position;
                if (remaining == 0) {
                    throw new NoSuchElementException();
                }
                // The countdown drops before the source is asked, so a source that throws still
                // uses up one slot.
                this.position = remaining - 1;
                return ((Iterator) obj).next();
        }
    }

    @Override
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
