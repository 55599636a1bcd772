/*
 * One segment of a linked chain of fixed-size slot arrays, with id and previous segment kept by
 * Segment; each slot is an atomic reference, and a cleared slot holds a shared cancelled marker.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends Segment {
    /**
     * Sized through getSize, which reads a static constant, so the call is valid while the field
     * initializer runs.
     */
    public final AtomicReferenceArray slots = new AtomicReferenceArray(getSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public final int getSize() {
        return SemaphoreConstants.segmentSize;
    }

    @Override
    public final void clearSlot(int index, CoroutineContext context) {
        // The slot gets the cancelled marker before onSlotCleaned updates the segment's own
        // bookkeeping.
        this.slots.set(index, SemaphoreConstants.cancelledSymbol);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
