/*
 * The delay range, in nanoseconds, that the phone allows the head unit's video timing controller:
 * 0 <= minDelay <= maxDelay <= 250 ms, as MediaSession2.deriveConfig checks. Compared and hashed
 * on both bounds.
 */
package unnamed;

public final class VideoTimingRange {
    public final long minDelayNanos;
    public final long maxDelayNanos;

    public VideoTimingRange(long minDelayNanos, long maxDelayNanos) {
        this.minDelayNanos = minDelayNanos;
        this.maxDelayNanos = maxDelayNanos;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoTimingRange)) return false;
        VideoTimingRange range = (VideoTimingRange) other;
        return minDelayNanos == range.minDelayNanos && maxDelayNanos == range.maxDelayNanos;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(minDelayNanos) * 31 + Long.hashCode(maxDelayNanos);
    }

    @Override
    public String toString() {
        return "VideoTimingRange(minDelayNanos=" + minDelayNanos + ", maxDelayNanos=" + maxDelayNanos + ")";
    }
}
