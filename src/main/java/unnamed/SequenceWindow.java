/*
 * Tracks a 32-bit wrapping sequence number and sums forward steps into usedBytes up to limit.
 * acceptSequence takes a step of at most 2^31 - 1 that still fits under limit; the first rejection
 * leaves valid false, after which every call returns -1. limit starts at 0, so until it is raised
 * only a repeat of lastSeq is accepted.
 */
package unnamed;

public final class SequenceWindow {

    public long lastSeq;
    public long usedBytes;
    public long limit;
    public boolean valid = true;

    /** @return -1 when rejected; else the new usedBytes is returned */
    public final long acceptSequence(int seqFrameStartIndex) {
        if (valid == true) {
            long seqMaxU = seqFrameStartIndex & 4294967295L;
            // Example: lastSeq 4294967290 and a new value 5 give a step of 11 across the wrap.
            long seqRelative = (seqMaxU - this.lastSeq) & 4294967295L;
            if (seqRelative <= 2147483647L && seqRelative <= this.limit - this.usedBytes) {
                this.lastSeq = seqMaxU;
                this.usedBytes += seqRelative;
                return this.usedBytes;
            }
            // a backward or oversized step invalidates the window for good
            this.valid = false;
            return -1;
        }
        return -1;
    }
}
