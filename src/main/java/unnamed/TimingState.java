/*
 * Mutable timing holder: lastTime starts at Long.MIN_VALUE and the other fields start at zero.
 */
package unnamed;

public final class TimingState {
    public long lastTime = Long.MIN_VALUE;
    public long startTime;
    public long totalDuration;
    public long sampleCount;
}
