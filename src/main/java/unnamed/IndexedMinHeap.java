/*
 * Keeps TimedTask entries in an array-backed binary min-heap ordered by their compareTo. Each
 * entry stores its own slot in heapIndex, so it can be removed from the middle in logarithmic
 * time. add appends at the end and sifts up; removeAt swaps the target with the last entry,
 * shrinks the size, then sifts the moved entry up or down. An entry's heap reference marks
 * membership: it is set on add and cleared on removal, and remove uses it to skip entries that are
 * not in a heap.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** Indexed binary min-heap of {@link TimedTask} entries. */
@SuppressWarnings("unchecked")
public class IndexedMinHeap {
    /**
     * The size lives in a volatile field that is read and written through this updater; slots at
     * or beyond the size are null.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(IndexedMinHeap.class, "_size");

    public TimedTask[] heap;

    private volatile int _size;

    public final TimedTask peek() {
        synchronized(this) {
            TimedTask[] heap = this.heap;
            // Returns null when the array was never created; heap[0] is also null once every entry
            // has been removed.
            return heap != null ? heap[0] : null;
        }
    }

    public final void add(TimedTask node) {
        node.setHeap((TimestampValue) this);

        TimedTask[] heap = this.heap;
        if (heap == null) {
            heap = new TimedTask[4];
            this.heap = heap;
        } else if (SIZE_UPDATER.get(this) >= heap.length) {
            heap = Arrays.copyOf(heap, SIZE_UPDATER.get(this) * 2);
            this.heap = heap;
        }
        int i = SIZE_UPDATER.get(this);
        SIZE_UPDATER.set(this, i + 1);
        heap[i] = node;
        node.heapIndex = i;

        siftUp(i);
    }

    public final void siftUp(int i) {
        while (i > 0) {
            TimedTask[] heap = this.heap;
            // The getClass calls here and below only force a NullPointerException on a null array
            // or slot.
            heap.getClass();
            // The parent of slot i is (i - 1) / 2, so slot 5 compares with slot 2.
            int parent = (i - 1) / 2;

            Comparable parentNode = (Comparable) heap[parent];
            parentNode.getClass();
            TimedTask node = heap[i];
            node.getClass();

            // Stops when the parent is not larger, so entries with equal keys never move past each
            // other.
            if (parentNode.compareTo(node) <= 0) break;

            this.swap(i, parent);
            i = parent;
        }
    }

    public final void remove(TimedTask node) {
        synchronized (this) {
            // An entry without a heap reference was already removed or never added, so nothing is
            // done.
            if (node.getHeap() == null) return;
            this.removeAt(node.heapIndex);
        }
    }

    public final TimedTask removeAt(int i) {
        TimedTask[] heap = this.heap;
        heap.getClass();
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1);

        restore: {
            // When the removed slot is not the last, the last entry is swapped into it; removing
            // the last slot needs no reordering.
            if (i < SIZE_UPDATER.get(this)) {
                this.swap(i, SIZE_UPDATER.get(this));
                int parent = (i - 1) / 2;
                if (i > 0) {
                    TimedTask node = heap[i];
                    node.getClass();
                    TimedTask parentNode = heap[parent];
                    parentNode.getClass();
                    // The moved entry may be smaller than its new parent, and in that case it only
                    // needs to travel up.
                    if (node.compareTo(parentNode) < 0) {
                        this.swap(i, parent);
                        this.siftUp(parent);
                        break restore;
                    }
                }

                while (true) {
                    // The children of slot i are 2i+1 and 2i+2; the smaller one is chosen, and the
                    // left one wins ties.
                    int child = i * 2;
                    int left = child + 1;
                    if (left >= SIZE_UPDATER.get(this)) {
                        break;
                    }

                    TimedTask[] current = this.heap;
                    current.getClass();
                    child += 2;
                    if (child < SIZE_UPDATER.get(this)) {
                        TimedTask rightNode = current[child];
                        rightNode.getClass();
                        TimedTask leftNode = current[left];
                        leftNode.getClass();
                        if (rightNode.compareTo(leftNode) >= 0) {
                            child = left;
                        }
                    } else {
                        child = left;
                    }

                    TimedTask node = current[i];
                    node.getClass();
                    TimedTask childNode = current[child];
                    childNode.getClass();
                    if (node.compareTo(childNode) <= 0) {
                        break;
                    }

                    this.swap(i, child);
                    i = child;
                }
            }
        }

        // After the swap the removed entry sits in the old last slot, whose index now equals the
        // size; it is detached and that slot is cleared.
        TimedTask removed = heap[SIZE_UPDATER.get(this)];
        removed.getClass();
        removed.setHeap(null);
        removed.heapIndex = -1;
        heap[SIZE_UPDATER.get(this)] = null;
        return removed;
    }

    public final void swap(int i, int j) {
        TimedTask[] heap = this.heap;
        heap.getClass();
        TimedTask second = heap[j];
        second.getClass();

        TimedTask first = heap[i];
        first.getClass();

        heap[i] = second;
        heap[j] = first;
        // heapIndex must follow every move so that later removals find the right slot.
        second.heapIndex = i;
        first.heapIndex = j;
    }
}
