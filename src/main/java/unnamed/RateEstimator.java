/*
 * Keeps a jitter buffer's latency near its target while it plays steadily. update smooths the
 * buffered frame count; when the smoothed level stays above the target by more than the latency
 * ceiling, stretchAmount asks for a cut of up to 4 ms per block. record spaces the cuts by what
 * each one cost (a cut found on a pitch period is cheap, a blind one counts as 1 ms), so audio is
 * shortened by at most about 5%. reset forgets the level after gaps, drops and concealment.
 */
package unnamed;

public final class RateEstimator {
    private static final int MAX_CUT_FRAMES = 192;

    private double smoothedFrames = -1.0;
    private int excessFrames;
    private long nextCutMs = Long.MIN_VALUE;

    /** outputNs is the jitter buffer's output clock (elapsed-realtime milliseconds). */
    public void update(long outputNs, int targetFrames, int burstFrames, int maxLatency, int bufferedFrames,
                       long samplesIn, boolean steady) {
        if (!steady) return;
        smoothedFrames = smoothedFrames < 0 ? bufferedFrames : smoothedFrames * 0.95 + bufferedFrames * 0.05;
        excessFrames = smoothedFrames > targetFrames + maxLatency ? (int) (smoothedFrames - targetFrames) : 0;
    }

    public int stretchAmount(int bufferedFrames, long outputNs) {
        if (excessFrames <= 0 || outputNs < nextCutMs) return 0;
        return Math.min(excessFrames, Math.min(bufferedFrames, MAX_CUT_FRAMES));
    }

    public void record(long outputNs, int skippedFrames, int costFrames) {
        if (skippedFrames <= 0) return;
        excessFrames = Math.max(0, excessFrames - skippedFrames);
        smoothedFrames -= skippedFrames;
        // 20 times the cost in 48 kHz frames: a 1 ms cut waits 20 ms.
        nextCutMs = outputNs + costFrames * 20L * 1000L / 48000L;
    }

    public void reset() {
        smoothedFrames = -1.0;
        excessFrames = 0;
    }
}
