/*
 * The display timeline a FrameTimer paces video frames against: per stream generation it gives the
 * baseline, tells whether the generation is still the current (and live) one, and computes the
 * target time for the next frame from the previous frame's timestamp and the frame period. A timer
 * without a timeline renders each frame at once.
 */
package unnamed;

public interface FrameTimeline {
    long baselineFor(long generation);

    /**
     * Returns the time to render at, 0 for "now", or Long.MIN_VALUE once the generation has lost
     * the timeline. previousTimestampNs is null before the first frame; repair opens the gate for a
     * late frame.
     */
    long computeTargetTime(long generation, long baseline, Long previousTimestampNs, long periodNs, long nowNs, boolean repair, long clampNs);

    boolean isCurrent(long generation);

    boolean isLive(long generation);

    void release(long generation, long baseline);
}
