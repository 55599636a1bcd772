/*
 * Audio/video sync limits that the phone sets in its media options, all in nanoseconds except the
 * averaging weight: the lag tolerated, how often to resync, the largest audio and video delay
 * allowed, the weight of the running lag average and a fixed offset. MediaSession2.deriveConfig
 * clamps each into its range before building one. Compared and hashed on every field.
 */
package unnamed;

public final class AvSyncConfig {
    public final long maxLagNanos;
    public final long syncIntervalNanos;
    public final long maxAudioDelayNanos;
    public final long maxVideoDelayNanos;
    public final long averageLagWeight;
    public final long syncOffsetNanos;

    public AvSyncConfig(long maxLagNanos, long syncIntervalNanos, long maxAudioDelayNanos, long maxVideoDelayNanos,
            long averageLagWeight, long syncOffsetNanos) {
        this.maxLagNanos = maxLagNanos;
        this.syncIntervalNanos = syncIntervalNanos;
        this.maxAudioDelayNanos = maxAudioDelayNanos;
        this.maxVideoDelayNanos = maxVideoDelayNanos;
        this.averageLagWeight = averageLagWeight;
        this.syncOffsetNanos = syncOffsetNanos;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvSyncConfig)) return false;
        AvSyncConfig c = (AvSyncConfig) other;
        return maxLagNanos == c.maxLagNanos && syncIntervalNanos == c.syncIntervalNanos
                && maxAudioDelayNanos == c.maxAudioDelayNanos && maxVideoDelayNanos == c.maxVideoDelayNanos
                && averageLagWeight == c.averageLagWeight && syncOffsetNanos == c.syncOffsetNanos;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(maxLagNanos);
        result = result * 31 + Long.hashCode(syncIntervalNanos);
        result = result * 31 + Long.hashCode(maxAudioDelayNanos);
        result = result * 31 + Long.hashCode(maxVideoDelayNanos);
        result = result * 31 + Long.hashCode(averageLagWeight);
        return result * 31 + Long.hashCode(syncOffsetNanos);
    }

    @Override
    public String toString() {
        return "AvSyncConfig(maxLagNanos=" + maxLagNanos + ", syncIntervalNanos=" + syncIntervalNanos
                + ", maxAudioDelayNanos=" + maxAudioDelayNanos + ", maxVideoDelayNanos=" + maxVideoDelayNanos
                + ", averageLagWeight=" + averageLagWeight + ", syncOffsetNanos=" + syncOffsetNanos + ")";
    }
}
