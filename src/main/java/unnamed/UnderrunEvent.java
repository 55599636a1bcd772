/*
 * What a jitter buffer looked like when a write had to drop audio because the ring was full: the
 * write, the buffered and dropped frame counts, the stream positions and the playback state. The
 * mixer logs it once per takeEvent.
 */
package unnamed;

public final class UnderrunEvent {
    public final long inputTimeMs;
    public final int writeFrames;
    public final int bufferedFrames;
    public final int capacityFrames;
    public final int droppedBufferedFrames;
    public final int skippedInputFrames;
    public final long inputPosition;
    public final long playedFrames;
    public final long repeatedSamples;
    public final long droppedSamples;
    public final int targetFrames;
    public final long lastWriteTime;
    public final boolean draining;
    public final boolean ended;
    public final boolean stopped;

    public UnderrunEvent(long inputTimeMs, int writeFrames, int bufferedFrames, int capacityFrames,
                         int droppedBufferedFrames, int skippedInputFrames, long inputPosition, long playedFrames,
                         long repeatedSamples, long droppedSamples, int targetFrames, long lastWriteTime,
                         boolean draining, boolean ended, boolean stopped) {
        this.inputTimeMs = inputTimeMs;
        this.writeFrames = writeFrames;
        this.bufferedFrames = bufferedFrames;
        this.capacityFrames = capacityFrames;
        this.droppedBufferedFrames = droppedBufferedFrames;
        this.skippedInputFrames = skippedInputFrames;
        this.inputPosition = inputPosition;
        this.playedFrames = playedFrames;
        this.repeatedSamples = repeatedSamples;
        this.droppedSamples = droppedSamples;
        this.targetFrames = targetFrames;
        this.lastWriteTime = lastWriteTime;
        this.draining = draining;
        this.ended = ended;
        this.stopped = stopped;
    }

    @Override
    public String toString() {
        return "overflow at " + inputTimeMs + "ms: write " + writeFrames + " frames onto " + bufferedFrames + "/" + capacityFrames
                + ", dropped " + droppedBufferedFrames + " buffered and " + skippedInputFrames + " new, target " + targetFrames
                + ", in " + inputPosition + " out " + playedFrames + ", repeated " + repeatedSamples + ", dropped total " + droppedSamples
                + (draining ? ", playing" : ", waiting") + (ended ? ", ended" : "") + (stopped ? ", stopped" : "");
    }
}
