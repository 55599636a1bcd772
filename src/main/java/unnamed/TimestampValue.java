/*
 * Heap entry carrying a mutable long timestamp in ts.
 */
package unnamed;

public final class TimestampValue extends IndexedMinHeap {
    public long ts;

    public TimestampValue(long j) {
        this.ts = j;
    }
}
