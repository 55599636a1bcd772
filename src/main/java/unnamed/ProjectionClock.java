/*
 * Tracks how much audio is buffered from a stream of timed inputs, in thousandths of a sample at
 * 48 kHz: one millisecond is 48,000 units and one input frame is 1,000. Each update drains the
 * time elapsed since the previous call and adds the new frames. From the running drift it keeps a
 * floor over the current and previous wall-clock second, and bufferedSamples is the level above
 * that floor. reset returns every counter to its constructed value.
 */
package unnamed;

public final class ProjectionClock {
    public final AudioLatencyController config;
    public long lastTimestamp;
    public long lastDelta;
    public long lateFrames;
    public long drift;
    public long bufferedSamples;
    public long capacity;
    public long pendingDelay;
    public long consumed;
    public long spanMs;
    public long lastSecond;
    public long minTimestamp;
    public long maxTimestamp;
    public long minFallback;
    public long maxFallback;
    public long minimum;
    public long lastPresentation;

    public ProjectionClock(AudioLatencyController config) {
        this.config = config;
        lastTimestamp = -1;
        lastSecond = -1;
        minTimestamp = Long.MAX_VALUE;
        maxTimestamp = Long.MIN_VALUE;
        minFallback = Long.MAX_VALUE;
        maxFallback = Long.MIN_VALUE;
        minimum = Long.MAX_VALUE;
        lastPresentation = -1;
    }

    public final void update(int inputFrames, long timestampMs) {
        // The first call after construction or reset, and any timestamp that goes backwards, count
        // as zero elapsed time.
        long deltaMs = lastTimestamp < 0 ? 0 : Math.max(0, timestampMs - lastTimestamp);
        lastDelta = deltaMs;
        long deltaSamples = deltaMs * 48_000L;

        // A stall needs real elapsed time and either a drain within 240,000 units (5 ms) of the
        // buffered level or a full second since lastPresentation. pendingDelay is then the span
        // rounded up to whole frames, so spanMs 2,500 gives 3.
        boolean stall = deltaMs > 0 && (deltaSamples + 240_000 >= bufferedSamples
                || timestampMs - lastPresentation >= 1_000);
        pendingDelay = stall ? (spanMs + 999) / 1000 : 0;
        if (stall || lastPresentation < 0) {
            spanMs = 0;
            lastPresentation = timestampMs;
        }
        // consumed is the drained part, in frames, that capacity could cover; the shortfall
        // divided by 48,000 becomes lateFrames, in milliseconds.
        consumed = Math.min(deltaSamples, capacity) / 1000;
        lateFrames = Math.max(0, deltaSamples - capacity) / 48_000L;
        capacity = Math.max(0, capacity - deltaSamples) + inputFrames * 1000L;
        // Caps capacity at config.maxLatency milliseconds' worth of units.
        long latency = config.maxLatency * 48_000L;
        if (capacity > latency) {
            capacity = latency;
        }
        drift -= deltaSamples;
        long now = timestampMs / 1000;

        // The minimum of the drift is tracked over the current and the previous second.
        if (drift <= Math.min(minTimestamp, minFallback)) {
            minimum = drift;
        }
        // On a new second, the floor may be rebuilt from the previous second's range if the two
        // seconds are consecutive; after a gap it restarts at the current drift.
        if (now != lastSecond) {
            if (now != lastSecond + 1) {
                minimum = drift;
            } else if (maxTimestamp <= maxFallback && minTimestamp >= minFallback) {
                minimum = minTimestamp;
            }
            minFallback = now == lastSecond + 1 ? minTimestamp : Long.MAX_VALUE;
            maxFallback = now == lastSecond + 1 ? maxTimestamp : Long.MIN_VALUE;
            minTimestamp = Long.MAX_VALUE;
            maxTimestamp = Long.MIN_VALUE;
            lastSecond = now;
        }
        minTimestamp = Math.min(minTimestamp, drift);
        minimum = Math.min(minimum, drift);
        drift += inputFrames * 1000L;
        maxTimestamp = Math.max(maxTimestamp, drift);
        // A first update(480, 1000) leaves drift at 480,000 with minimum 0, so bufferedSamples and
        // spanMs are both 480,000.
        bufferedSamples = drift - minimum;
        spanMs = Math.max(spanMs, bufferedSamples);
        lastTimestamp = timestampMs;
    }

    public final void reset() {
        lastTimestamp = -1;
        lastDelta = 0;
        lateFrames = 0;
        drift = 0;
        bufferedSamples = 0;
        capacity = 0;
        consumed = 0;
        pendingDelay = 0;
        spanMs = 0;
        lastPresentation = -1;
        lastSecond = -1;
        minTimestamp = Long.MAX_VALUE;
        maxTimestamp = Long.MIN_VALUE;
        minFallback = Long.MAX_VALUE;
        maxFallback = Long.MIN_VALUE;
        minimum = Long.MAX_VALUE;
    }
}
