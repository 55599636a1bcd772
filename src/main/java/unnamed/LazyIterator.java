/*
 * Walks a sequence lazily, stopping at the first null. The first element comes from the source's
 * seed supplier, and each later one comes from NextValueFunction applied to the previous element.
 * hasNext and next share the state field, so each value is computed at most once and only when
 * asked for.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LazyIterator implements Iterator, KMappedMarker {

    /**
     * -2 means not started, -1 means the current value was handed out and the next is not yet
     * computed, 0 means exhausted, and 1 means nextItem is ready.
     */
    public int state;
    public final LimitedLineReader source;
    public Object nextItem;

    public LazyIterator(LimitedLineReader lazySequence) {
        this.source = lazySequence;
        this.state = -2;
    }

    public final void computeNext() {
        Object obj;
        if (this.state == -2) {
            obj = ((CompositeAction) this.source.seedSupplier).invoke();
        } else {
            NextValueFunction nextValueFunction = NextValueFunction.INSTANCE;
            Object obj2 = this.nextItem;
            obj2.getClass();
            obj = nextValueFunction.next(obj2);
        }
        this.nextItem = obj;
        this.state = obj == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state < 0) {
            computeNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state < 0) {
            computeNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.nextItem;
        obj.getClass();
        this.state = -1;
        return obj;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
