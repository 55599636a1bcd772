/*
 * Accumulates samples into windows measured by now and emits one TransportDispatchStats per
 * window. Payload bytes, clamped at 0, are summed in three buckets by type: 2; any of 4, 5 or 6;
 * and everything else.
 */
package unnamed;

public final class SampleAggregator {
    public boolean started;
    public long windowStartMs;
    public long typeTwoBytes;
    public long typeFourToSixBytes;
    public long otherBytes;
    public long maxBytes;
    public int maxBytesType;
    public int largeCount;
    public int maxCount;
    public long firstTimestamp;

    public SampleAggregator() {
        this.maxBytesType = -1;
        this.firstTimestamp = -1L;
    }

    // Returns the collected stats once a window of at least 30000 has passed, else null.
    public final TransportDispatchStats addSample(int type, int count, long bytes, long now, long timestamp) {
        // The first sample ever starts the first window. started is never cleared, so each later
        // window starts at the now of the call that emitted the previous one.
        if (!this.started) {
            this.started = true;
            this.windowStartMs = now;
        }

        if (count > this.maxCount) {
            this.maxCount = count;
        }

        if (this.firstTimestamp < 0L) {
            this.firstTimestamp = timestamp;
        }

        long elapsed = timestamp - this.firstTimestamp;
        // The span runs from the window's first timestamp to this one and is clamped at 0 when
        // timestamps go backwards.
        long latencySpanUs = elapsed < 0L ? 0L : elapsed;
        long payload = bytes > 0L ? bytes : 0L;

        if (type == 2) {
            this.typeTwoBytes += payload;
        } else if (type != 6 && type != 4 && type != 5) {
            this.otherBytes += payload;
        } else {
            this.typeFourToSixBytes += payload;
        }

        if (payload >= 50L) {
            ++this.largeCount;
        }

        // Strictly greater, so on a tie the type of the earlier sample is kept.
        if (payload > this.maxBytes) {
            this.maxBytes = payload;
            this.maxBytesType = type;
        }

        long windowDurationMs = now - this.windowStartMs;
        // The sample that closes a window is counted in it. Example: a first sample at now 1000
        // and a sample at 31000 give a duration of 30000, so stats are emitted.
        if (windowDurationMs < 30000L) {
            return null;
        } else {
            TransportDispatchStats stats = new TransportDispatchStats(windowDurationMs, this.typeTwoBytes, this.typeFourToSixBytes, this.otherBytes, this.maxBytes, this.maxBytesType, this.largeCount, this.maxCount, latencySpanUs);
            // firstTimestamp is reset to this timestamp, not -1, so the next window's span is
            // measured from the emitting sample.
            this.windowStartMs = now;
            this.firstTimestamp = timestamp;
            this.typeTwoBytes = 0L;
            this.typeFourToSixBytes = 0L;
            this.otherBytes = 0L;
            this.maxBytes = 0L;
            this.maxBytesType = -1;
            this.largeCount = 0;
            this.maxCount = 0;
            return stats;
        }
    }
}
