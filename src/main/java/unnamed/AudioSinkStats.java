/*
 * Immutable value holding one audio sink's counters and buffer measures. equals and hashCode cover
 * every field. toString reports frame counts as milliseconds, assuming 48 kHz, and prints the
 * queue length through queuedMillis.
 */
package unnamed;

/**
 * A snapshot of an audio sink's health counters and buffer depth.
 */
public final class AudioSinkStats {

    public final String sinkName;
    public final long durationMs;
    public final long underruns;
    public final long silentCycles;
    public final long rebanks;

    public final int depthFrames;
    public final int minDepthFrames;
    public final int queuedFrames;
    public final int msPerFrame;
    public final int maxQueued;
    public final int targetFrames;

    /**
     * The constructor takes arguments in a different order from the field declarations, with
     * dropped, droppedFrames and shed in the middle, so callers must follow this signature.
     */
    public AudioSinkStats(String sinkName, long durationMs, long underruns, long silentCycles,
                   long rebanks, long dropped, long droppedFrames, long shed,
                   int depthFrames, int minDepthFrames, int queuedFrames,
                   int msPerFrame, int maxQueued, int targetFrames) {
        this.sinkName = sinkName;
        this.durationMs = durationMs;
        this.underruns = underruns;
        this.silentCycles = silentCycles;
        this.rebanks = rebanks;
        this.dropped = dropped;
        this.droppedFrames = droppedFrames;
        this.shed = shed;
        this.depthFrames = depthFrames;
        this.minDepthFrames = minDepthFrames;
        this.queuedFrames = queuedFrames;
        this.msPerFrame = msPerFrame;
        this.maxQueued = maxQueued;
        this.targetFrames = targetFrames;
    }

    public final long dropped;

    public final long droppedFrames;

    public final long shed;

    /** Converts a frame count at 48 kHz to milliseconds. */
    public final long framesToMillis(long frames) {
        // Uses integer arithmetic, so results truncate. For example, 4800 frames gives 100 ms, and
        // 47 frames gives 0.
        return (frames * 1000L) / 48000L;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioSinkStats)) return false;
        AudioSinkStats other = (AudioSinkStats) o;
        // sinkName must be non-null here and in hashCode, because both dereference it.
        return sinkName.equals(other.sinkName)
                && durationMs == other.durationMs
                && underruns == other.underruns
                && silentCycles == other.silentCycles
                && rebanks == other.rebanks
                && dropped == other.dropped
                && droppedFrames == other.droppedFrames
                && shed == other.shed
                && depthFrames == other.depthFrames
                && minDepthFrames == other.minDepthFrames
                && queuedFrames == other.queuedFrames
                && msPerFrame == other.msPerFrame
                && maxQueued == other.maxQueued
                && targetFrames == other.targetFrames;
    }

    @Override public int hashCode() {
        int result = sinkName.hashCode();
        // A fixed 48000 is mixed in, so it shifts every hash by the same amount and does not
        // separate instances.
        result = 31 * result + 48000;
        result = 31 * result + (int) (durationMs ^ (durationMs >>> 32));
        result = 31 * result + (int) (underruns ^ (underruns >>> 32));
        result = 31 * result + (int) (silentCycles ^ (silentCycles >>> 32));
        result = 31 * result + (int) (rebanks ^ (rebanks >>> 32));
        result = 31 * result + (int) (dropped ^ (dropped >>> 32));
        result = 31 * result + (int) (droppedFrames ^ (droppedFrames >>> 32));
        result = 31 * result + (int) (shed ^ (shed >>> 32));
        result = 31 * result + depthFrames;
        result = 31 * result + minDepthFrames;
        result = 31 * result + queuedFrames;
        result = 31 * result + msPerFrame;
        result = 31 * result + maxQueued;
        // The last step multiplies by 29791 (31 cubed) instead of 31. Equal objects still hash
        // alike, because every field compared in equals feeds the hash.
        result = 29791 * result + targetFrames;
        return result;
    }

    @Override public String toString() {
        return "audio sink " + sinkName + " over " + durationMs + "ms: underruns=" + underruns
                + ", silentCycles=" + silentCycles + ", rebanks=" + rebanks + ", dropped=" + dropped
                + ", droppedFrames=" + droppedFrames + ", shed=" + shed
                + ", depth=" + framesToMillis(depthFrames) + "ms (min "
                + framesToMillis(minDepthFrames) + "ms)"
                + ", queued=" + queuedFrames + (maxQueued > 0 ? "/" + maxQueued : "/unbounded")
                + queuedMillis() + ", capacity=" + 0 + " frames (" + framesToMillis(0) + "ms), effective="
                + 0 + " frames (" + framesToMillis(0) + "ms), target="
                + targetFrames + " frames (" + framesToMillis(targetFrames) + "ms)";
    }

    /**
     * This queue duration multiplies by msPerFrame instead of using the 48 kHz conversion. For
     * example, queuedFrames 10 and msPerFrame 20 give " (200ms)", while msPerFrame 0 gives an
     * empty string.
     */
    private String queuedMillis() {
        // Queue length in milliseconds; empty when the per-frame duration or the queue length is unknown.
        Long ms = (msPerFrame > 0 && queuedFrames >= 0) ? (long) queuedFrames * msPerFrame : null;
        return ms != null ? " (" + ms + "ms)" : "";
    }
}
