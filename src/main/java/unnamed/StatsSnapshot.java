/*
 * One stats window of a jitter buffer: its length, the reads in it with the lowest and highest
 * buffered frame counts, the buffered and target frames at its end, and the running starvation,
 * end, concealed and repeated counts; pendingCount tells how many stops happened while it waited
 * to be taken.
 */
package unnamed;

public final class StatsSnapshot {
    public final long durationMs;
    public final int readCount;
    public final int minBuffered;
    public final int maxBuffered;
    public final int bufferedFrames;
    public final int targetFrames;
    public final long starvationCount;
    public final long endCount;
    public final long concealedSamples;
    public final long repeatedSamples;
    public final boolean active;
    public final long pendingCount;

    public StatsSnapshot(long durationMs, int readCount, int minBuffered, int maxBuffered, int bufferedFrames,
                         int targetFrames, long starvationCount, long endCount, long concealedSamples,
                         long repeatedSamples, boolean active, long pendingCount) {
        this.durationMs = durationMs;
        this.readCount = readCount;
        this.minBuffered = minBuffered;
        this.maxBuffered = maxBuffered;
        this.bufferedFrames = bufferedFrames;
        this.targetFrames = targetFrames;
        this.starvationCount = starvationCount;
        this.endCount = endCount;
        this.concealedSamples = concealedSamples;
        this.repeatedSamples = repeatedSamples;
        this.active = active;
        this.pendingCount = pendingCount;
    }

    @Override
    public String toString() {
        return readCount + " reads in " + durationMs + "ms, buffered " + (readCount == 0 ? 0 : minBuffered) + ".." + maxBuffered
                + " (now " + bufferedFrames + ", target " + targetFrames + "), starvations " + starvationCount + ", ends " + endCount
                + ", concealed " + concealedSamples + ", repeated " + repeatedSamples + (pendingCount > 0 ? ", stops " + pendingCount : "");
    }
}
