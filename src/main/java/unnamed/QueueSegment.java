/*
 * A fixed-size segment of a channel's cells that keeps each cell's element and state in one
 * AtomicReferenceArray. onCancellation re-reads a cell's state in a loop. For a waiting receiver
 * or a closed waiter, it swaps in a cancelled marker by compare-and-set, clears the element and
 * calls complete. complete moves the parent's head to the cell's global number when the cancelled
 * index was below the segment size, then tries to remove the segment.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each cell takes two slots of {@link #states}: the element is stored at the even
 * index and the cell state at the odd one.
 */
public final class QueueSegment extends Segment {
    public final Channel parent;
    /**
     * Holds twice SEGMENT_SIZE slots: cell k uses slot 2k for its element and slot 2k+1 for its
     * state.
     */
    public final AtomicReferenceArray states = new AtomicReferenceArray(SegmentConstants.SEGMENT_SIZE * 2);

    public QueueSegment(long id, QueueSegment prev, Channel parent, int pointers) {
        super(id, prev, pointers);
        this.parent = parent;
    }

    @Override
    public final int getSegmentSize() {
        return SegmentConstants.SEGMENT_SIZE;
    }

    @Override
    public final void onCancellation(int i, CoroutineContext context) {
        Object state;
        int size = SegmentConstants.SEGMENT_SIZE;
        // Indexes past the segment size denote the sending side of the same cell.
        boolean isSend = i >= size;
        if (isSend) {
            i -= size;
        }

        states.get(i * 2);
        while (true) {
            state = getState(i);

            if (state instanceof ReceiverCallback || state instanceof ClosedWaiter) {
                // A waiter is stored in the cell: replace it with the cancelled state,
                // clean the element and report the cancelled request.
                Object newState = isSend ? SegmentConstants.RESUMED : SegmentConstants.INTERRUPTED;
                // A lost compare-and-set means another thread changed the state; the loop re-reads
                // it and decides again.
                if (!compareAndSetState(i, state, newState)) {
                    continue;
                }
                lazySetState(i, null);
                // The flag is inverted here, so complete advances the parent head only for an
                // index that was below the segment size.
                complete(i, !isSend);
                if (isSend) {
                    this.parent.getClass();
                }
                return;
            }

            // The cell already holds a cancelled state: only the element is cleaned.
            if (state == SegmentConstants.RESUMED || state == SegmentConstants.INTERRUPTED) {
                lazySetState(i, null);
                if (isSend) {
                    this.parent.getClass();
                }
                return;
            }
            // The cell is changing state: retry until it settles.
            if (state == SegmentConstants.DONE || state == SegmentConstants.CANCELLED) {
                continue;
            }
            if (state == SegmentConstants.BUFFERED || state == SegmentConstants.EMPTY || state == SegmentConstants.CLOSED) {
                return;
            }
            Preconditions.unexpectedState(state, "unexpected state: ");
            return;
        }
    }

    public final boolean compareAndSetState(int index, Object expect, Object update) {
        // Maps the cell to its state slot, so cell 3 maps to slot 7.
        int i = index * 2 + 1;
        while (true) {
            AtomicReferenceArray current = this.states;
            if (current.compareAndSet(i, expect, update)) {
                return true;
            }
            // Retries while the slot still holds expect and returns false only once the stored
            // value differs.
            if (current.get(i) != expect) {
                return false;
            }
        }
    }

    public final void complete(int index, boolean isSend) {
        if (isSend) {
            this.parent.getClass();
            long head = SegmentConstants.SEGMENT_SIZE;
            // Gives the global cell number: if SEGMENT_SIZE were 32, segment id 2 with index 5
            // would give 69.
            long segmentId = this.id * head + index;
            this.parent.advanceHead(segmentId);
        }
        tryRemove();
    }

    /**
     * Reads the state slot 2*index+1.
     */
    public final Object getState(int index) {
        return this.states.get(index * 2 + 1);
    }

    public final void lazySetState(int index, Object update) {
        // This writes the element slot at the even index with a lazy set, which is how
        // onCancellation clears the element.
        this.states.lazySet(index * 2, update);
    }

    /**
     * Writes the state slot 2*index+1 with a volatile set.
     */
    public final void setState(int index, Object update) {
        this.states.set(index * 2 + 1, update);
    }
}
