/*
 * Adapts an audio playback latency target, in milliseconds, from buffer feedback. Two
 * ProjectionClock windows share this controller. onDataWritten feeds the second window, and
 * updateEstimate folds that window's delay and late-frame counts into a ten-slot per-second peak
 * record, raising targetLatency and adjustStep on late frames and letting both decay after quiet
 * periods. computeTargetBytes turns the current state into a buffer size in 48 kHz sample frames.
 * resetState stores the newest timestamp seen and clears the windows; the next write then calls
 * applyPendingShift, which moves the event and adjust times forward by the gap so the decay timers
 * do not count it.
 */
package unnamed;

import java.util.Arrays;

import kotlin.ranges.RangesKt;

public final class AudioLatencyController {
    public final long minLatency;
    public final long baseLatency;
    public long targetLatency;
    public final long maxLatency;
    public long adjustStep;
    public long accumulatedBytes;
    public long windowThreshold;
    public long pendingTimestamp;
    public final ProjectionClock firstWindow;
    public final ProjectionClock secondWindow;
    public long lastAdjustTime;
    public long lastEventTime;
    public long elapsedSamples;
    public long peakBytes;
    public final long[] slotTimestamps;
    public final int[] slotValues;
    public int recentPeak;
    public Long minOverride;
    public int pendingMax;

    public AudioLatencyController(final int channelCount) {
        // For 2 channels, 2 * 200 / 8 = 50 goes into clampLong with bounds 25 and 400, and the
        // outer Math.max keeps minLatency at 60 or more. A count below 1 is treated as 1, and
        // baseLatency and maxLatency are raised to at least minLatency.
        this.minLatency = Math.max(60L, RangesKt.coerceIn((channelCount < 1 ? 1 : channelCount) * 200L / 8L, 25L, 400L));
        this.baseLatency = Math.max(150L, this.minLatency);
        this.targetLatency = this.baseLatency;
        this.maxLatency = Math.max(400L, this.minLatency);
        this.adjustStep = 15L;
        this.windowThreshold = 10000L;
        // -1 marks pendingTimestamp, lastAdjustTime and lastEventTime as unset: applyPendingShift
        // skips unset values, and updateEstimate fills the two times with the first now it sees.
        this.pendingTimestamp = -1L;
        this.firstWindow = new ProjectionClock(this);
        this.secondWindow = new ProjectionClock(this);
        this.lastAdjustTime = -1L;
        this.lastEventTime = -1L;
        // Ten one-second buckets form a ring indexed by second modulo 10; -1 marks a bucket that
        // has never held a second.
        final long[] longs = new long[10];
        for (int i = 0; i < 10; ++i) {
            longs[i] = -1L;
        }
        this.slotTimestamps = longs;
        this.slotValues = new int[10];
    }

    /**
     * Takes the newest of the pending, window, event and adjust timestamps as the point the next
     * applyPendingShift measures from. It carries the larger of pendingMax and recentPeak forward,
     * then empties both windows, the per-second ring and the peak counters.
     */
    public static void resetState(final AudioLatencyController state) {
        long timestamp = state.pendingTimestamp;
        final ProjectionClock first = state.firstWindow;
        final long a = first.lastTimestamp;
        final ProjectionClock second = state.secondWindow;
        final long[] candidates = { a, second.lastTimestamp, state.lastEventTime, state.lastAdjustTime };
        for (int i = 0; i < 4; ++i) {
            timestamp = Math.max(timestamp, candidates[i]);
        }
        state.pendingTimestamp = timestamp;
        final int max = Math.max(state.pendingMax, state.recentPeak);
        // The carried peak is capped at maxLatency minus 10 ms in samples: with maxLatency 400
        // that is 390 ms, or 18720 frames.
        final int limit = state.msToSamples(state.maxLatency - 10L);
        state.pendingMax = ((max > limit) ? limit : max);
        first.reset();
        second.reset();
        state.elapsedSamples = 0L;
        state.peakBytes = 0L;
        Arrays.fill(state.slotTimestamps, -1L);
        Arrays.fill(state.slotValues, 0);
        state.recentPeak = 0;
    }

    // Converts milliseconds to sample frames at 48 kHz.
    public final int msToSamples(final long ms) {
        return (int)(48000L * ms / 1000L);
    }

    /**
     * The result is in sample frames: a 10 ms margin plus the larger peak, raised toward
     * minLatency or adjustStep above that, but never above targetLatency unless the peak alone
     * exceeds it. With both peaks 0, minLatency 60, adjustStep 15 and targetLatency 150, bytes is
     * 480, then max(2880, 720 + 480) = 2880, min(7200, 2880) = 2880, so the result is 2880.
     */
    public final int computeTargetBytes() {
        final int max = Math.max(this.recentPeak, this.pendingMax);
        final int bytes = this.msToSamples(10L) + max;
        return Math.max(bytes, Math.min(this.msToSamples(this.targetLatency), Math.max(this.msToSamples(this.minLatency), this.msToSamples(this.adjustStep) + bytes)));
    }

    /**
     * Records the clock's larger of pendingDelay and consumed (capped at maxLatency minus 10 ms,
     * and at least peak) in the bucket for the current second, then recomputes recentPeak over the
     * live buckets. It raises the targets when the clock reports late frames and otherwise steps
     * them down after quiet periods.
     */
    public final void updateEstimate(final long now, final ProjectionClock clock, final int peak) {
        final long max = Math.max(clock.pendingDelay, clock.consumed);
        final long maxLat = this.maxLatency;
        final long limit = this.msToSamples(maxLat - 10L);
        final int clamped = Math.max(peak, (int)((max > limit) ? limit : max));
        final long second = now / 1000L;
        final long[] p = this.slotTimestamps;
        // now is divided by 1000 to pick a bucket, and the 10000 and 1000 waits below compare
        // against now directly, so those waits are 10 and 1 seconds when now is in milliseconds.
        int slot = (int)(second % p.length);
        final long slotTime = p[slot];
        int idx = 0;
        final int[] q = this.slotValues;
        Label_0134: {
            // A bucket still holding an older second is reused for this one, so its old peak is
            // dropped first.
            if (slotTime != second) {
                p[slot] = second;
                q[slot] = 0;
            }
            q[slot] = Math.max(q[slot], clamped);
            this.recentPeak = clamped;
            final int length = p.length;
            while (true) {
                while (idx < length) {
                    final long len = p.length;
                    final long age = second - p[idx];
                    // Only buckets whose second lies 0 to 9 behind the current one count; buckets
                    // from older seconds fail this age test and are skipped.
                    if (0L <= age && age < len) {
                        this.recentPeak = Math.max(this.recentPeak, q[idx]);
                    }
                    ++idx;
                    continue;
                }
                break Label_0134;
            }
        }
        // A positive lastDelta means the clock advanced on this update; its late-frame count,
        // capped at maxLatency, then raises the target.
        if (clock.lastDelta > 0L) {
            long c = clock.lateFrames;
            if (c > maxLat) {
                c = maxLat;
            }
            // More than 5 late frames marks an event: the quiet timer restarts, and the pendingMax
            // decay window in onDataWritten starts over.
            if (c > 5L) {
                this.lastEventTime = now;
                this.accumulatedBytes = 0L;
                this.windowThreshold = 10000L;
            }
            // The target is the peak in ms plus 20 plus the late count: a recentPeak of 4800
            // frames is 100 ms, so c = 8 gives 128, capped at maxLatency. targetLatency only grows
            // here.
            final long target = this.recentPeak * 1000L / 48000L + 20L + c;
            this.targetLatency = Math.max(this.targetLatency, (target <= maxLat) ? target : maxLat);
            final long grownC = c + 10L;
            final long f = this.adjustStep;
            // adjustStep grows to at least c + 10 and to 20 above its old value, but stays no
            // higher than targetLatency minus the peak in ms minus 10, with a floor of 15.
            if (grownC > f) {
                final long max2 = Math.max(f + 20L, grownC);
                long limitDown = this.targetLatency - this.recentPeak * 1000L / 48000L - 10L;
                if (limitDown < 15L) {
                    limitDown = 15L;
                }
                this.adjustStep = ((max2 > limitDown) ? limitDown : max2);
                this.lastAdjustTime = now;
            }
        }
        if (this.lastAdjustTime < 0L) {
            this.lastAdjustTime = now;
        }
        if (this.lastEventTime < 0L) {
            this.lastEventTime = now;
        }
        // Decay runs only once 10000 have passed since the last event and 1000 since the last
        // adjustment.
        if (now - this.lastEventTime < 10000L || now - this.lastAdjustTime < 1000L) {
            return;
        }
        // Each decay lowers adjustStep by 5 down to 15. It lowers targetLatency by 5 down to
        // baseLatency, or down to minOverride when that is lower, though never below minLatency.
        final long stepDown = this.adjustStep - 5L;
        this.adjustStep = ((stepDown < 15L) ? 15L : stepDown);
        final Long override = this.minOverride;
        final long c2 = this.baseLatency;
        long longValue;
        if (override != null) {
            longValue = override;
            if (longValue < this.minLatency) {
                longValue = this.minLatency;
            }
        }
        else {
            longValue = c2;
        }
        final long min = Math.min(c2, longValue);
        final long floor = this.targetLatency - 5L;
        this.targetLatency = ((floor >= min) ? floor : min);
        this.lastAdjustTime = now;
    }

    /**
     * Ignores empty writes. Otherwise it shifts the timers past any reset gap, advances the second
     * window, and runs updateEstimate with no extra peak.
     */
    public final void onDataWritten(final int count, final long now) {
        if (count <= 0) {
            return;
        }
        this.applyPendingShift(now);
        final ProjectionClock window = this.secondWindow;
        window.update(count, now);
        if (window.lateFrames > 5L) {
            this.accumulatedBytes = 0L;
            this.windowThreshold = 10000L;
        }
        else {
            // lastDelta values add up past a threshold that starts at 10000, and every full 1000
            // beyond it lowers pendingMax by 5 ms of samples and moves the threshold on. Example:
            // an accumulated 12500 gives delta 2500, so seconds is 2, pendingMax drops by 480
            // frames (floored at 0), and the threshold becomes 12000.
            final long delta = (this.accumulatedBytes += window.lastDelta) - this.windowThreshold;
            if (delta >= 1000L) {
                final long seconds = delta / 1000L;
                final int next = this.pendingMax - this.msToSamples(5L * seconds);
                this.pendingMax = ((next < 0) ? 0 : next);
                this.windowThreshold = seconds * 1000L + this.windowThreshold;
            }
        }
        this.peakBytes = Math.max(this.peakBytes, window.lastDelta);
        this.updateEstimate(now, window, 0);
    }

    /**
     * On restart the decay window resets. If the computed buffer already reaches targetLatency,
     * the target grows by 20 up to maxLatency, and adjustStep grows by 20 within the same bound
     * used in updateEstimate. Both timers restart at now, so no decay follows at once.
     */
    public final void onRestart(final long now) {
        this.accumulatedBytes = 0L;
        this.windowThreshold = 10000L;
        if (this.computeTargetBytes() >= this.msToSamples(this.targetLatency)) {
            final long grown = this.targetLatency + 20L;
            final long maxLat = this.maxLatency;
            this.targetLatency = ((grown > maxLat) ? maxLat : grown);
        }
        final long grownStep = this.adjustStep + 20L;
        long limit = this.targetLatency - this.recentPeak * 1000L / 48000L - 10L;
        if (limit < 15L) {
            limit = 15L;
        }
        this.adjustStep = ((grownStep > limit) ? limit : grownStep);
        this.lastAdjustTime = now;
        this.lastEventTime = now;
    }

    /**
     * Moves lastAdjustTime and lastEventTime forward by the time since pendingTimestamp, never
     * backward because a negative gap counts as 0. It then clears the pending mark, so the shift
     * happens once per reset.
     */
    public final void applyPendingShift(final long now) {
        final long pending = this.pendingTimestamp;
        if (pending < 0L) {
            return;
        }
        long delta = now - pending;
        if (delta < 0L) {
            delta = 0L;
        }
        final long lastAdjust = this.lastAdjustTime;
        if (lastAdjust >= 0L) {
            this.lastAdjustTime = lastAdjust + delta;
        }
        final long lastEvent = this.lastEventTime;
        if (lastEvent >= 0L) {
            this.lastEventTime = lastEvent + delta;
        }
        this.pendingTimestamp = -1L;
    }
}
