/*
 * Batches consecutive list-update events of the same kind into one pending range and forwards it
 * downstream only when an event that cannot be merged arrives or flushPending is called. Callers
 * must call flushPending after the last event, or the final batch is never delivered.
 */
package unnamed;

public final class PendingChangeMerger implements UpdateCallback {
    public final UpdateCallback downstream;
    public Object pendingPayload = null;
    public int pendingStart = -1;
    public int pendingCount = -1;
    /**
     * pendingType is 0 for none, 1 for insert, 2 for remove and 3 for change.
     */
    public int pendingType = 0;

    public PendingChangeMerger(AdapterUpdateCallback downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onMoved(int start, int count) {
        // Moves are never merged; the pending batch goes out first so downstream sees events in
        // order.
        flushPending();
        this.downstream.onMoved(start, count);
    }

    public final void flushPending() {
        int i = this.pendingType;
        if (i == 0) {
            return;
        }
        if (i == 1) {
            this.downstream.onInserted(this.pendingStart, this.pendingCount);
        } else if (i == 2) {
            this.downstream.onRemoved(this.pendingStart, this.pendingCount);
        } else if (i == 3) {
            this.downstream.onChanged(this.pendingStart, this.pendingCount, this.pendingPayload);
        }
        // Start and count keep their old values after a flush; only pendingType 0 marks the batch
        // as empty.
        this.pendingPayload = null;
        this.pendingType = 0;
    }

    @Override
    public final void onInserted(int startAdded, int countAdded) {
        int i = this.pendingType;
        // An insert merges when it starts inside the pending insert range or right at its end; for
        // example pending (5, 3) plus an insert of 2 at 8 becomes (5, 5).
        if (i == 1 && startAdded >= this.pendingStart) {
            int i2 = this.pendingCount;
            int i3 = this.pendingStart;
            if (startAdded <= i3 + i2) {
                this.pendingCount = i2 + countAdded;
                this.pendingStart = Math.min(startAdded, i3);
                return;
            }
        }
        flushPending();
        this.pendingStart = startAdded;
        this.pendingCount = countAdded;
        this.pendingType = 1;
    }

    @Override
    public final void onRemoved(int start, int count) {
        int i;
        // A removal merges when the pending removal start lies within [start, start + count]; for
        // example pending (10, 2) followed by remove (8, 2) becomes (8, 4).
        if (this.pendingType == 2 && (i = this.pendingStart) >= start && i <= start + count) {
            this.pendingCount += count;
            this.pendingStart = start;
            return;
        }
        flushPending();
        this.pendingStart = start;
        this.pendingCount = count;
        this.pendingType = 2;
    }

    @Override
    public final void onChanged(int start, int count, Object payload) {
        int i;
        if (this.pendingType == 3) {
            int i2 = this.pendingStart;
            int i3 = this.pendingCount + i2;
            // Changes merge when the ranges overlap or touch and the payload is the same object by
            // reference; for example pending (2, 3) plus change (4, 4) becomes (2, 6).
            if (start <= i3 && (i = start + count) >= i2 && this.pendingPayload == payload) {
                this.pendingStart = Math.min(start, i2);
                this.pendingCount = Math.max(i3, i) - this.pendingStart;
                return;
            }
        }
        flushPending();
        this.pendingStart = start;
        this.pendingCount = count;
        this.pendingPayload = payload;
        this.pendingType = 3;
    }
}
