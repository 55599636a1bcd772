/*
 * Stores a growable bitset as a chain of 64-bit blocks. When mode is 1, payload points to the next
 * block for indices 64 and up, and every bit operation recurses with the index reduced by 64.
 * insert and remove shift the higher bits up or down, carrying one bit between neighbouring
 * blocks. The synchronized methods instead treat payload as a single PendingSubmission slot
 * guarded by this instance's monitor. One instance is meant for only one of these two uses.
 */
package unnamed;

public final class PackedBitTree {

    /**
     * Built with mode 0, so toString falls back to Object's form.
     */
    public static final PackedBitTree SHARED = new PackedBitTree(0);

    /* Holds the chained instance for bits beyond 63, or the pending submission. */
    public Object payload;
    public final int mode;
    public long bits;
    /** The last ticket id issued from this (shared) instance; SelectionState.issueKey counts it up under this lock. */
    public long ticketCounter;

    public PackedBitTree(int i) {
        this.mode = i;
    }

    public PackedBitTree() {
        this.mode = 1;
        this.bits = 0L;
    }

    public final void set(int i) {
        if (i >= 64) {
            ensureNext();
            ((PackedBitTree) this.payload).set(i - 64);
        } else {
            this.bits |= 1L << i;
        }
    }

    /**
     * Reading an index of 64 or more allocates the next block if it is missing, so even reads can
     * grow the chain.
     */
    public final boolean get(int i) {
        if (i < 64) {
            return (this.bits & (1L << i)) != 0;
        }
        ensureNext();
        return ((PackedBitTree) this.payload).get(i - 64);
    }

    /**
     * An index past the last allocated block is already clear, so it is ignored.
     */
    public final void clear(int i) {
        if (i >= 64) {
            PackedBitTree next = (PackedBitTree) this.payload;
            if (next != null) {
                next.clear(i - 64);
                return;
            }
            return;
        }
        this.bits &= ~(1L << i);
    }

    /**
     * Counts the set bits below index i across the chain. For example, with bits 0b1011 and i = 3,
     * the mask is 0b111 and the count is 2.
     */
    public final int countOnesBefore(int i) {
        PackedBitTree next = (PackedBitTree) this.payload;
        if (next == null) {
            long j = this.bits;
            if (i >= 64) {
                return Long.bitCount(j);
            }
            return Long.bitCount(j & ((1L << i) - 1));
        }
        if (i < 64) {
            return Long.bitCount(this.bits & ((1L << i) - 1));
        }
        return next.countOnesBefore(i - 64) + Long.bitCount(this.bits);
    }

    public final void reset() {
        this.bits = 0L;
        PackedBitTree next = (PackedBitTree) this.payload;
        if (next != null) {
            next.reset();
        }
    }

    public final void ensureNext() {
        if (((PackedBitTree) this.payload) == null) {
            this.payload = new PackedBitTree();
        }
    }

    /**
     * Shifts bits at index i and above up by one and writes z at i. The bit pushed out of position
     * 63 is inserted at index 0 of the next block. For example, bits 0b101 with insert(2, true)
     * becomes 0b1001 after the shift and 0b1101 after the set.
     */
    public final void insert(int i, boolean z) {
        if (i >= 64) {
            ensureNext();
            ((PackedBitTree) this.payload).insert(i - 64, z);
            return;
        }
        long j = this.bits;
        boolean carry = (Long.MIN_VALUE & j) != 0;
        long j2 = (1L << i) - 1;
        this.bits = (j & (~j2)) << 1 | (j & j2);
        if (z) {
            set(i);
        } else {
            clear(i);
        }
        // The carry moves into the next block even when it is false, because an existing next
        // block must shift too.
        if (carry || ((PackedBitTree) this.payload) != null) {
            ensureNext();
            ((PackedBitTree) this.payload).insert(0, carry);
        }
    }

    /**
     * Clears index i, shifts the higher bits down by one and returns the old bit. Bit i is cleared
     * before rotating, so nothing wraps into bit 63; that bit is then filled from index 0 of the
     * next block. For example, 0b1101 with remove(2) becomes 0b101.
     */
    public final boolean remove(int i) {
        if (i < 64) {
            long j = 1L << i;
            long j2 = this.bits;
            boolean z = (j2 & j) != 0;
            long cleared = j2 & (~j);
            this.bits = cleared;
            long j3 = j - 1;
            this.bits = (cleared & j3) | Long.rotateRight(~j3 & cleared, 1);
            PackedBitTree next = (PackedBitTree) this.payload;
            if (next != null) {
                if (next.get(0)) {
                    set(63);
                }
                ((PackedBitTree) this.payload).remove(0);
            }
            return z;
        }
        ensureNext();
        return ((PackedBitTree) this.payload).remove(i - 64);
    }

    public final synchronized PendingSubmission getPending() {
        return (PendingSubmission) this.payload;
    }

    public final synchronized void clearPending(PendingSubmission pendingSubmission, String str) {
        str.getClass();
        if (pendingSubmission != null && java.util.Objects.equals((PendingSubmission) this.payload, pendingSubmission) && pendingSubmission.ticket.target.equals(str)) {
            this.payload = null;
        }
    }

    /**
     * Works as a compare-and-set on the pending slot. It replaces the slot only if it still holds
     * the expected value, and, when that value is non-null, only if j is at least 30000 past its
     * timestamp. For example, timestamp 10000 rejects j = 39999 and accepts j = 40000.
     */
    public final synchronized boolean tryReplacePending(Ticket ticket, long j, PendingSubmission pendingSubmission) {
        if (!java.util.Objects.equals((PendingSubmission) this.payload, pendingSubmission)) {
            return false;
        }
        if (pendingSubmission != null) {
            long j2 = pendingSubmission.submittedAt;
            if (j < j2 || j - j2 < 30000) {
                return false;
            }
        }
        this.payload = new PendingSubmission(ticket, j);
        return true;
    }

    /**
     * Prints higher blocks first, separated by "xx".
     */
    @Override
    public final String toString() {
        switch (this.mode) {
            case 1:
                if (((PackedBitTree) this.payload) == null) {
                    return Long.toBinaryString(this.bits);
                }
                return ((PackedBitTree) this.payload).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }
}
