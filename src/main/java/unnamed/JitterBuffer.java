/*
 * Buffers interleaved stereo 16-bit PCM between a producer that calls writeFrames or writeBuffer
 * and a consumer that calls read once per 960-sample block. Ring positions (readPos,
 * bufferedSamples, fadeOffset) count shorts, two per frame, while latency targets, counters and
 * stats count frames. read waits until the getTargetLatency target is buffered or a threshold
 * passes, then plays. While playing it cuts frames when the RateEstimator asks for less latency,
 * conceals gaps with a decaying repeat of the last full block, and fades to zero at a stop or at a
 * fade point set by recordInput. Overflow events, starvation reports and stats windows are staged
 * in fields and handed out once by the take methods. discard, transitionToFadeOut and snapshot are
 * called in this class only from synchronized methods.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import kotlin.ranges.RangesKt;

/**
 * Ring buffer for interleaved stereo PCM at 48kHz.
 *
 * Holds back playback until a target latency is buffered, trims excess latency by
 * crossfaded skips, conceals short stalls by repeating a decaying copy of the last
 * full block and fades out to silence when the stream ends or stops.
 */
public final class JitterBuffer {

    /**
     * Drives the target latency and the threshold choice; it is fed by recordInput, by each stored
     * write while not stopped, and by starvations seen in read.
     */
    public final AudioLatencyController estimator;

    public final int maxCapacity;  // Ring buffer capacity in frames
    public long samplesWritten;     // Cumulative frames handed out by read()
    public long overflowCount;      // Writes that had to drop audio
    public long samplesIn;          // Cumulative frames stored into the ring buffer

    /**
     * Holds maxCapacity frames as L,R pairs; the live region starts at readPos, spans
     * bufferedSamples entries and wraps at the array end.
     */
    public final short[] ringBuffer;
    public int readPos;
    /**
     * Counts shorts, not frames, and every write, read and discard keeps it even; halve it for
     * frames.
     */
    public int bufferedSamples;

    /**
     * Used as a frame count: the click and cut crossfades run over half of it (240 frames, 5 ms),
     * and concealment repeats the first 480 frames of prevFrame.
     */
    public final int crossfadeLen;
    public final int frameLen;

    /**
     * Set by the first write that drops audio and kept until takeEvent, so later overflows while
     * one is pending only raise overflowCount.
     */
    public UnderrunEvent pendingEvent;
    /**
     * Set on the first block of a stall when none is pending; takeReport clears it.
     */
    public StarvationEvent pendingReport;

    /**
     * Per-window stats in frames over read calls made while not stopped and not fading; stop and
     * takeStats reset them.
     */
    public int minBuffered;
    public int maxBuffered;
    public long firstStatTime;
    public long lastStatTime;
    public int statCount;

    public volatile long processCount;         // read() calls that concealed missing audio
    public volatile long timeCount;            // Starvations that started concealment
    public volatile long endCount;             // Concealments that ran out and ended the stream
    public volatile boolean trackingEnabled;   // Enables the sample range hint of read()
    public long lastWriteTime;  // When read() last delivered samples

    /**
     * Frames written during the first three concealment periods.
     */
    public volatile long concealedSamples;
    /**
     * Frames removed by rate-driven cuts in read.
     */
    public volatile long repeatedSamples;
    /**
     * Frames lost to overflow, either discarded from the ring or cut from the head of an oversized
     * write.
     */
    public volatile long droppedSamples;

    public long inputPosition;  // Cumulative frames offered to the buffer
    public int lastCopiedFrames;  // Frames copied by the last read()
    public long lastUnderrunTime;  // Start of the current wait for the buffer to fill, -1 if none
    public int fadeOffset;         // Samples left before the fade-out point, -1 if not fading
    public long pendingFadeTime;   // Time of the first write after the fade-out point was set

    public int crossfadePosition;  // Frames of concealment already played
    /**
     * Last full output block, the source for concealment; zeroed when concealment runs out or
     * playback stops or reaches a fade point.
     */
    public final short[] prevFrame;
    public final short[] lastOutput;  // Last output block, used for crossfading into the next one

    /**
     * Base wait before playing an under-filled buffer; because of Math.max(mode, 1), modes 0 and 1
     * both give 200/8 = 25 before the clamp and the added 50, and read may raise it per call.
     */
    public final long thresholdMs;
    /**
     * True while read consumes the ring; false while waiting to fill, after concealment runs out
     * and after a fade-out.
     */
    public boolean draining;
    public boolean stopped;
    public boolean ended;  // Concealment ran out, distinct from a stop

    /**
     * Frames of the fade-out tail still to write: 240 when a fade starts from a nonzero tail, 0
     * otherwise.
     */
    public int fadeOutRemaining;
    /**
     * Last output sample of each channel when playback ended, the starting level of the fade-out.
     */
    public final short[] tailSamples;

    /**
     * Picks how many frames read may cut, and reports lowConfidence and periodFound for that pick.
     */
    public final PeriodDetector stretcher;
    public int skipCount; // Consecutive low-confidence skips that were refused
    /**
     * Decides the stretch that read asks for; it is reset at every discontinuity so its history
     * never spans a gap.
     */
    public final RateEstimator rateTracker;

    /**
     * Maps input frame positions to wall-clock times; writeFrames adds mappings, read and
     * getPlaybackPosition resolve them.
     */
    public final AudioTimestampTracker timeline;

    /**
     * Time range of the block from the last read, or Long.MIN_VALUE when tracking is off or the
     * block was not a clean full copy.
     */
    public long rangeStart;
    public long rangeEnd;
    /**
     * Live streams wait at least 1.5 s before their first frame and get the shrinking start buffer
     * in getTargetLatency.
     */
    public final boolean isLive;
    /**
     * When set, read never treats playback as steady, so it passes a stretch of zero to the cut
     * search.
     */
    public final boolean noRepeat;

    public boolean dirty;  // Next output block must be crossfaded from the last one
    public long startTime;  // When input was last recorded
    public long lastInputTime;  // When data was last written

    public StatsSnapshot pendingSnapshot;  // Final stats window staged by stop()
    public long pendingCount;              // Stops that happened while a window was still staged

    public JitterBuffer(int mode, boolean isLive, boolean noRepeat) {
        this.isLive = isLive;
        this.noRepeat = noRepeat;
        crossfadeLen = 480;  // 10ms @ 48kHz
        frameLen = 960; // 480 stereo frames

        // 72,000 frames is 1.5 s at 48 kHz; the ring holds twice as many shorts for the two
        // channels.
        maxCapacity = 72_000;

        ringBuffer = new short[144_000];

        prevFrame = new short[frameLen];
        lastOutput = new short[frameLen];
        tailSamples = new short[2];

        estimator = new AudioLatencyController(mode);
        rateTracker = new RateEstimator();
        stretcher = new PeriodDetector(0);
        // Underrun threshold scaled from the mode's projection window, never below 100ms.
        thresholdMs = Math.max(100, RangesKt.coerceIn((Math.max(mode, 1) * 200L) / 8L, 25L, 400L) + 50L);

        timeline = new AudioTimestampTracker(1);
        rangeStart = Long.MIN_VALUE;
        rangeEnd = Long.MIN_VALUE;

        lastUnderrunTime = -1L;  // Sentinel for "not waiting"
        dirty = true;
        fadeOffset = -1;  // Sentinel: not fading
        pendingFadeTime = -1L;
        lastWriteTime = -1L;
        startTime = -1L;
        lastInputTime = -1L;
        firstStatTime = -1L;
        lastStatTime = -1L;
        minBuffered = Integer.MAX_VALUE;
    }

    public final synchronized void reset() {
        // Resets only the timeline mapping.
        timeline.reset();
        rangeStart = Long.MIN_VALUE;
        rangeEnd = Long.MIN_VALUE;
    }

    public final synchronized int getBufferedFrames() {
        return bufferedSamples / 2;
    }

    /**
     * Drops the oldest samples. The argument counts shorts, is clamped to what is buffered and
     * rounded down to even so no frame is split: 7 with 10 buffered drops 6 shorts, 3 frames.
     */
    public final void discard(int bytes) {
        int buffered = bufferedSamples;
        int n = (bytes > buffered ? buffered : bytes) / 2 * 2;
        readPos = (readPos + n) % ringBuffer.length;
        bufferedSamples = buffered - n;

        // If the fade point falls inside the dropped part, the audio before it is gone, so the
        // fade is abandoned and the wait restarts from the first write after it was set.
        if (fadeOffset >= 0) {
            int remaining = fadeOffset - n;
            if (remaining < 0) {
                remaining = 0;
            }
            fadeOffset = remaining;
            if (remaining == 0) {
                fadeOffset = -1;
                draining = false;
                lastUnderrunTime = pendingFadeTime;
                pendingFadeTime = -1L;
            }
        }

        droppedSamples += n / 2;
        // The next block must be crossfaded across the jump, and the rate history no longer
        // matches the buffer.
        dirty = true;
        rateTracker.reset();
    }

    /**
     * Marks the stream stopped so read plays out what is buffered and then fades to zero; any
     * pending fade point is cancelled.
     */
    public final synchronized void stop() {
        stopped = true;
        fadeOffset = -1;
        pendingFadeTime = -1L;
        // Stage the final window; further stops before it is polled are only counted.
        if (statCount > 0) {
            if (pendingSnapshot == null) {
                pendingSnapshot = snapshot(lastStatTime, true);
            } else {
                pendingCount++;
            }
        }
        // A fresh window starts whether or not one was staged.
        firstStatTime = -1L;
        lastStatTime = -1L;
        statCount = 0;
        minBuffered = Integer.MAX_VALUE;
        maxBuffered = 0;
    }

    /**
     * Returns the timeline position of the next frame to be played, or Long.MIN_VALUE when empty.
     */
    public final synchronized long getPlaybackPosition() {
        if (bufferedSamples <= 0) return Long.MIN_VALUE;
        // inputPosition minus the buffered frames is the input index of the next frame: 10,000
        // offered frames with 960 shorts buffered gives 9,520.
        return timeline.resolveTime(1, inputPosition - (bufferedSamples / 2));
    }

    public final synchronized boolean isIdle() {
        // Needs an empty ring, no fade tail and no draining, plus either a stop or no running wait
        // and no ended stall; after concealment ends, the ended mark keeps this false until
        // playback restarts or a stop.
        return bufferedSamples == 0 && fadeOutRemaining == 0
                && (stopped || lastUnderrunTime < 0 && !ended) && !draining;
    }

    public final synchronized long getEstimatedDelay() {
        return estimator.elapsedSamples;
    }

    public final synchronized long getEstimatedJitter() {
        return estimator.peakBytes;
    }

    /** Called when new input arrives; a call after stop() restarts the stream. */
    public final synchronized void recordInput(int bytes, long inputTimeMs) {
        // A call after stop resets the estimator and sets a fade point at the end of the old
        // buffered audio; pendingFadeTime is cleared so the next write stamps it.
        if (stopped) {
            AudioLatencyController.resetState(estimator);
            lastInputTime = -1L;
            // Whatever is still buffered from before the stop is faded out.
            if (bufferedSamples > 0 || draining) {
                fadeOffset = bufferedSamples;
                pendingFadeTime = -1L;
            }
        }
        stopped = false;
        startTime = inputTimeMs;
        AudioLatencyController est = estimator;
        ProjectionClock inputClock = est.firstWindow;
        // A zero count only restarts the stream and stamps startTime; the estimator clock moves
        // only with positive input.
        if (bytes > 0) {
            est.applyPendingShift(inputTimeMs);
            inputClock.update(bytes, inputTimeMs);
            // elapsedSamples never decreases here.
            est.elapsedSamples = Math.max(est.elapsedSamples, inputClock.lastDelta);
            est.updateEstimate(inputTimeMs, inputClock, bytes);
        }
    }

    /** Feeds the current fill level and target to the rate tracker. */
    public final synchronized void reportStats(DynamicRateTracker stats, long inputTimeMs, int playbackRatePpm) {
        // Steady means normal playback: no stop, fade point, concealment or pending crossfade.
        boolean steady = draining && !stopped && fadeOffset < 0 && crossfadePosition == 0 && !dirty;
        stats.update(inputTimeMs, getTargetLatency(), bufferedSamples / 2,
                playbackRatePpm, steady);
    }

    /**
     * Gets target buffering latency in frames.
     */
    public final synchronized int getDelay() {
        return getTargetLatency();
    }

    /**
     * Read-only rate estimate for the current fill level.
     */
    public final synchronized double estimateLoad(DynamicRateTracker stats, long inputTimeMs,
                                     int playbackRatePpm) {
        boolean steady = draining && !stopped && fadeOffset < 0 && crossfadePosition == 0 && !dirty;
        return stats.computeRate(inputTimeMs,
                getTargetLatency(),
                bufferedSamples / 2,
                playbackRatePpm,
                steady);
    }

    /**
     * Target buffering in frames: the estimator's target, or for live streams a start buffer
     * of 120ms that shrinks by 5ms per second of playback after the first 10 seconds.
     */
    public final int getTargetLatency() {
        // After 14 s of output (672,000 frames) secondsOver is 4, so a live stream targets 120 -
        // 20 = 100 ms = 4,800 frames unless the estimator asks for more; from 34 s on the live
        // term is 0.
        long secondsOver = samplesWritten / 48000L - 10L;
        long liveBufferMs = 0L;
        if (secondsOver < 0L) {
            secondsOver = 0L;
        }
        if (isLive) {
            long focusBuffer = 120L - secondsOver * 5L;
            if (focusBuffer >= 0L) {
                liveBufferMs = focusBuffer;
            }
        }
        return Math.max(estimator.computeTargetBytes(), (int) (liveBufferMs * 48000L / 1000L));
    }

    /**
     * Reads one block of audio into the caller-provided buffer.
     * Returns false when only silence was written and nothing is left to fade.
     *
     * @param outputNs Current time (for tracking)
     * @param out      Caller-provided buffer to fill with audio data
     */
    public final synchronized boolean read(int playbackRatePpm, long outputNs, short[] out) {
        // Per-call outputs start cleared so a silent or partial block reports no range and no
        // copied frames.
        lastCopiedFrames = 0;
        this.rangeStart = Long.MIN_VALUE;
        this.rangeEnd = Long.MIN_VALUE;

        if (out.length < frameLen) throw new IllegalArgumentException("Failed requirement.");

        int targetFrames = getTargetLatency();
        // Live streams wait at least 1.5 s before their first frame; otherwise the wait covers the
        // target plus 50 ms (4,800 frames gives 150 ms), and for a non-live stream only when the
        // estimator's queue plus 10 ms exceeds its window.
        long threshold = thresholdMs;
        if (isLive && samplesWritten == 0L) {
            threshold = Math.max(threshold, 1500L);
        } else if (!isLive && !ended) {
            AudioLatencyController est = estimator;
            int queued = est.recentPeak;
            if (est.msToSamples(10L) + queued > est.msToSamples(est.targetLatency)) {
                threshold = Math.max(threshold, targetFrames * 1000L / 48000L + 50L);
            }
        } else {
            threshold = Math.max(threshold, targetFrames * 1000L / 48000L + 50L);
        }

        // Give up on the pending fade-out once enough new data is buffered or waited for.
        if (fadeOffset >= 0) {
            // (bufferedSamples - fadeOffset) / 2 counts frames written after the fade point; the
            // fade is dropped once that reaches the target, or once the threshold passes since the
            // first such write, and any wait then counts from that write.
            if ((bufferedSamples - fadeOffset) / 2 < targetFrames) {
                if (pendingFadeTime >= 0L && outputNs - pendingFadeTime >= threshold) {
                    fadeOffset = -1;
                    lastUnderrunTime = pendingFadeTime;
                    pendingFadeTime = -1L;
                }
            } else {
                fadeOffset = -1;
                lastUnderrunTime = pendingFadeTime;
                pendingFadeTime = -1L;
            }
        }
        boolean fading = fadeOffset >= 0;

        if (!draining) {
            if (!fading) {
                int buffered = bufferedSamples;
                // Wait in silence while the ring is empty, or while not stopped, below target and
                // within the threshold since the wait began; a stopped stream plays out whatever
                // is left.
                if (buffered == 0 || !stopped && buffered / 2 < targetFrames && outputNs - lastUnderrunTime < threshold) {
                    // Still filling up: output silence or the remaining fade-out.
                    Arrays.fill(out, 0, frameLen, (short) 0);
                    // Returns false only when no fade-out tail is left to write.
                    if (fadeOutRemaining == 0) {
                        return false;
                    }
                    // Continues an unfinished fade-out tail from the start of the block, and keeps
                    // the block so the next one crossfades from it.
                    transitionToFadeOut(out, 0);
                    System.arraycopy(out, 0, lastOutput, 0, frameLen);
                    return true;
                }
            }
            // Playback starts: any tail is abandoned, the ended mark cleared, and dirty set so the
            // first block crossfades from lastOutput.
            fadeOutRemaining = 0;
            draining = true;
            ended = false;
            dirty = true;
        }

        // playbackRatePpm above crossfadeLen raises the latency ceiling given to the rate tracker
        // (600 adds 120 frames); the ceiling never drops below 1440 frames.
        int excess = playbackRatePpm - crossfadeLen;
        if (excess < 0) {
            excess = 0;
        }
        int burstSamples = estimator.msToSamples(estimator.adjustStep);
        int maxLatency = Math.max(1440, burstSamples - crossfadeLen + excess);
        boolean steady = !noRepeat && !stopped && !fading && crossfadePosition == 0 && !dirty;
        rateTracker.update(outputNs, targetFrames, burstSamples, maxLatency,
                bufferedSamples / 2, samplesIn, steady);
        int stretch = steady ? rateTracker.stretchAmount(bufferedSamples / 2, outputNs) : 0;

        // The requested cut is capped so at least crossfadeLen frames stay buffered after it.
        int available = bufferedSamples / 2 - crossfadeLen;
        int skipFrames = stretcher.findCutPoint(ringBuffer, readPos, crossfadeLen / 2,
                Math.min(stretch, available < 0 ? 0 : available));
        // A low-confidence cut is refused up to three times in a row; the fourth is taken, and any
        // taken cut or a zero request restarts the run.
        if (skipFrames > 0 && stretcher.lowConfidence && skipCount < 3) {
            skipCount++;
            skipFrames = 0;
        } else if (skipFrames > 0 || stretch == 0) {
            skipCount = 0;
        }
        int skipSamples = skipFrames * 2;

        int buffered = bufferedSamples;
        // Shorts to copy: at most one block, at most what is buffered, and while fading at most
        // what lies before the fade point; fadeOffset 300 with 2,000 buffered copies 300 and sets
        // fadeEnds.
        int count = Math.min(buffered, Math.min(frameLen, fading ? fadeOffset : buffered));
        lastCopiedFrames = count / 2;
        // The range hint is given only for a full block copied with no cut, crossfade or
        // concealment, so times map one-to-one to the output.
        if (trackingEnabled && count == frameLen && skipFrames == 0 && !dirty && crossfadePosition == 0) {
            rangeStart = timeline.resolveTime(count / 2, inputPosition - bufferedSamples / 2);
            rangeEnd = timeline.lastMappedTime;
        }
        boolean fadeEnds = fading && count == fadeOffset;

        // The copy starts after the cut and wraps at the ring end; the second copy is empty when
        // there is no wrap.
        int start = (readPos + skipSamples) % ringBuffer.length;
        int firstPart = Math.min(count, ringBuffer.length - start);
        System.arraycopy(ringBuffer, start, out, 0, firstPart);
        System.arraycopy(ringBuffer, 0, out, firstPart, count - firstPart);
        // The zero padding may be overwritten below by concealment or the fade-out.
        if (count < frameLen) {
            Arrays.fill(out, count, frameLen, (short) 0);
        }

        // Crossfade from the skipped audio into the audio after the cut.
        if (skipFrames > 0) {
            // Over the first 240 frames the audio after the cut rises from gain 1/240 to 1 while
            // the cut audio at readPos fades, so the jump is not heard.
            int half = crossfadeLen / 2;
            for (int frame = 0; frame < half; frame++) {
                float gain = (float) (frame + 1) / half;
                for (int ch = 0; ch < 2; ch++) {
                    int idx = frame * 2 + ch;
                    float skipped = (1.0F - gain) * ringBuffer[(readPos + idx) % ringBuffer.length];
                    out[idx] = (short) (int) (out[idx] * gain + skipped);
                }
            }
            repeatedSamples += skipFrames;
        }

        // The read position moves past both the copied and the cut samples.
        readPos = (readPos + count + skipSamples) % ringBuffer.length;
        bufferedSamples -= count + skipSamples;
        if (fading) {
            fadeOffset -= count;
        }
        rateTracker.record(outputNs, skipFrames, stretcher.periodFound ? skipFrames : 48);
        samplesWritten += count / 2;
        if (count > 0) {
            lastWriteTime = outputNs;
        }

        // Concealment left over from earlier calls still needs a crossfade into real audio.
        boolean wasConcealing = crossfadePosition > 0;
        if (count == frameLen) {
            // A full block refreshes the concealment source and ends any concealment.
            System.arraycopy(out, 0, prevFrame, 0, frameLen);
            crossfadePosition = 0;
        } else if (!stopped && !fadeEnds) {
            // Starvation: fill the gap with a decaying repeat of the last full block.
            rateTracker.reset();
            // Only the first short block of a stall files a report, tells the estimator and counts
            // a starvation; the elapsed times are clamped at zero and are null when never stamped.
            if (crossfadePosition == 0) {
                if (pendingReport == null) {
                    Long sinceInput = null;
                    if (startTime >= 0L) {
                        long elapsed = outputNs - startTime;
                        sinceInput = elapsed < 0L ? 0L : elapsed;
                    }
                    Long sinceWrite = null;
                    if (lastInputTime >= 0L) {
                        long elapsed = outputNs - lastInputTime;
                        sinceWrite = elapsed < 0L ? 0L : elapsed;
                    }
                    pendingReport = new StarvationEvent(outputNs, count / 2, targetFrames,
                            sinceInput, sinceWrite, playbackRatePpm);
                }
                estimator.onRestart(outputNs);
                timeCount++;
            }
            processCount++;
            int position = crossfadePosition;
            // offset counts concealed frames since the stall began and picks the gain by 480-frame
            // period: 0.7, 0.4, 0.15, then 0.
            for (int frame = count / 2; frame < crossfadeLen; frame++) {
                int offset = position + frame - count / 2;
                int period = offset / crossfadeLen;
                float gain;
                if (period == 0) {
                    gain = 0.7F;
                } else if (period == 1) {
                    gain = 0.4F;
                } else if (period == 2) {
                    gain = 0.15F;
                } else {
                    gain = 0.0F;
                }
                if (period == 2) {
                    // The second half of the third period ramps to zero: offset 1,200 gives tail 1
                    // and gain 0.15 * 239/240, offset 1,439 gives tail 240 and gain 0.
                    int tail = offset % crossfadeLen - crossfadeLen / 2 + 1;
                    if (tail > 0) {
                        gain *= 1.0F - (float) tail / (crossfadeLen / 2);
                    }
                }
                for (int ch = 0; ch < 2; ch++) {
                    out[frame * 2 + ch] = (short) (int) (prevFrame[offset % crossfadeLen * 2 + ch] * gain);
                }
                if (period < 3) {
                    concealedSamples++;
                }
            }
            // Adds the frames filled this call; three empty reads in a row give 480, 960 and
            // 1,440, which ends the stream.
            crossfadePosition = crossfadeLen - count / 2 + position;
            if (crossfadePosition >= crossfadeLen * 3) {
                // Concealment exhausted: the stream has ended.
                draining = false;
                ended = true;
                endCount++;
                // With data arrived during the stall the wait counts from now; otherwise the next
                // write starts it.
                lastUnderrunTime = bufferedSamples > 0 ? outputNs : -1L;
                crossfadePosition = 0;
                dirty = true;
                Arrays.fill(prevFrame, 0, prevFrame.length, (short) 0);
            }
        } else {
            // A short block from a stop or a fade end is not a stall, so concealment is cleared.
            crossfadePosition = 0;
            Arrays.fill(prevFrame, 0, prevFrame.length, (short) 0);
            rateTracker.reset();
        }

        // Crossfade from the end of the previous block to avoid a click.
        if (dirty || wasConcealing || count < frameLen && !stopped && !fadeEnds) {
            int half = crossfadeLen / 2;
            // Blends from the last sample of the previous block; after a stop or fade end only the
            // copied frames are blended, so the padding stays silent for the fade-out.
            int frames = !stopped && !fadeEnds ? half : Math.min(half, count / 2);
            for (int frame = 0; frame < frames; frame++) {
                float gain = (float) (frame + 1) / half;
                for (int ch = 0; ch < 2; ch++) {
                    int idx = frame * 2 + ch;
                    float previous = (1.0F - gain) * lastOutput[frameLen - 2 + ch];
                    out[idx] = (short) (int) (out[idx] * gain + previous);
                }
            }
            dirty = false;
        }

        boolean fadedOut;
        // Playback ends here when the fade point is reached or a stopped stream runs dry.
        if (fadeEnds || stopped && bufferedSamples == 0) {
            for (int ch = 0; ch < 2; ch++) {
                // The fade starts from the last copied sample, or from the previous block's last
                // sample when nothing was copied.
                tailSamples[ch] = count > 0 ? out[count - 2 + ch] : lastOutput[frameLen - 2 + ch];
            }
            // A silent tail needs no fade.
            int remaining = 0;
            for (int ch = 0; ch < tailSamples.length; ch++) {
                if (tailSamples[ch] != 0) {
                    remaining = crossfadeLen / 2;
                    break;
                }
            }
            fadeOutRemaining = remaining;
            draining = false;
            // After a fade end the wait for new data counts from its first write; after a stop
            // there is no wait.
            lastUnderrunTime = fadeEnds ? pendingFadeTime : -1L;
            fadeOffset = -1;
            pendingFadeTime = -1L;
            // The fade follows the copied frames; when the block is full nothing fits now, and a
            // later read that outputs silence writes the tail.
            fadedOut = transitionToFadeOut(out, count / 2) > 0;
            Arrays.fill(prevFrame, 0, prevFrame.length, (short) 0);
        } else {
            fadedOut = false;
        }

        // Stats cover only normal playback.
        if (!stopped && !fading) {
            if (firstStatTime < 0L) {
                firstStatTime = outputNs;
            }
            lastStatTime = outputNs;
            statCount++;
            minBuffered = Math.min(minBuffered, bufferedSamples / 2);
            maxBuffered = Math.max(maxBuffered, bufferedSamples / 2);
        }

        System.arraycopy(out, 0, lastOutput, 0, frameLen);
        // A block filled by concealment also counts as output.
        return count > 0 || fadedOut || !stopped && !fadeEnds && count < frameLen;
    }

    /**
     * Fades from the last output sample to zero, continuing from outputOffset frames,
     * so that a stop does not end in a click.
     */
    public final int transitionToFadeOut(short[] out, int outputOffset) {
        // Writes from frame outputOffset to the block end; the gain is the remaining count after
        // decrementing over 240, so a fresh tail runs 239/240 down to 0/240 with integer
        // truncation. Returns 0 when the tail is done or outputOffset is 480.
        int fadeRemaining = fadeOutRemaining;
        int fadeLength = crossfadeLen;
        int toWrite = Math.min(fadeRemaining, fadeLength - outputOffset);
        for (int i = 0; i < toWrite; i++) {
            fadeOutRemaining--;
            for (int ch = 0; ch < 2; ch++) {
                out[(outputOffset + i) * 2 + ch] = (short) (tailSamples[ch] * fadeOutRemaining / (fadeLength / 2));
            }
        }
        return toWrite;
    }

    public final StatsSnapshot snapshot(long timestamp, boolean active) {
        // statCount, minBuffered and maxBuffered come from the current window, while the
        // starvation, end, concealed and repeated counts are cumulative; the duration is clamped
        // at zero.
        long duration = timestamp - firstStatTime;
        return new StatsSnapshot(duration < 0L ? 0L : duration, statCount, minBuffered, maxBuffered,
            bufferedSamples / 2, getTargetLatency(),
            timeCount, endCount, concealedSamples, repeatedSamples, active, 0L);
    }

    /** Returns the pending overflow event and clears it. */
    public final synchronized UnderrunEvent takeEvent() {
        UnderrunEvent e = pendingEvent;
        pendingEvent = null;
        return e;
    }

    /** Returns the staged final window, or a completed 60s window, or null. */
    public final synchronized StatsSnapshot takeStats(long timestamp) {
        // A staged final window comes first; it is returned with the number of stops since it was
        // staged, and that count restarts.
        if (pendingSnapshot != null) {
            StatsSnapshot previous = pendingSnapshot;
            pendingSnapshot = null;
            StatsSnapshot shown = new StatsSnapshot(previous.durationMs, previous.readCount,
                    previous.minBuffered, previous.maxBuffered, previous.bufferedFrames,
                    previous.targetFrames, previous.starvationCount, previous.endCount,
                    previous.concealedSamples, previous.repeatedSamples, previous.active, pendingCount);
            pendingCount = 0;
            return shown;
        }
        // Otherwise a window that has run 60,000 in read's timestamps since its first read is
        // closed and a new one begins.
        if (firstStatTime >= 0 && timestamp - firstStatTime >= 60_000 && statCount != 0) {
            StatsSnapshot complete = snapshot(timestamp, false);
            firstStatTime = -1L;
            lastStatTime = -1L;
            statCount = 0;
            minBuffered = Integer.MAX_VALUE;
            maxBuffered = 0;
            return complete;
        }
        return null;
    }

    /** Returns the pending starvation report and clears it. */
    public final synchronized StarvationEvent takeReport() {
        StarvationEvent copy = pendingReport;
        pendingReport = null;
        return copy;
    }

    /** Writes audio data into the ring buffer, dropping the oldest audio when full. */
    public final synchronized void writeFrames(short[] data, int dataSize, long inputTimeMs, long wallClockTime, long firstFrameIndex) {
        // dataSize counts shorts; it is cut to the array length and to whole frames, so 1,001
        // becomes 1,000.
        dataSize = Math.min(dataSize, data.length);
        dataSize = (dataSize / 2) * 2;  // Must be sample-aligned

        // The timeline is fed even for an empty write; Long.MIN_VALUE means there is no clock for
        // this data.
        if (wallClockTime != Long.MIN_VALUE) {
            timeline.addSample(dataSize / 2, inputPosition, wallClockTime, firstFrameIndex);
        }

        if (dataSize == 0) {
            return;
        }

        lastInputTime = inputTimeMs;
        // The first write after a fade point is set starts the give-up timer that read checks.
        if (fadeOffset >= 0 && pendingFadeTime < 0) {
            pendingFadeTime = inputTimeMs;
        }

        if (!stopped) {
            estimator.onDataWritten(dataSize / 2, inputTimeMs);
        }

        // A write with no running wait starts one, which read compares with its threshold.
        if (lastUnderrunTime < 0) {
            lastUnderrunTime = inputTimeMs;
        }

        // Input larger than the ring keeps only its newest part; a full ring drops its oldest data.
        int actualToWrite = Math.min(dataSize, ringBuffer.length);
        // 143,000 buffered plus a 2,000-short write drops 1,000 from the oldest end; a
        // 150,000-short write keeps its last 144,000 and skips 6,000.
        int inputOffset = dataSize - actualToWrite;

        int buffered = bufferedSamples;
        int needed = buffered + actualToWrite - ringBuffer.length;
        if (needed < 0) {
            needed = 0;
        }

        if (needed > 0 || inputOffset > 0) {
            overflowCount++;
        }
        // Only the first overflow before takeEvent is described, with the state from before any
        // drop.
        if ((needed > 0 || inputOffset > 0) && pendingEvent == null) {
            pendingEvent = new UnderrunEvent(
                inputTimeMs,
                dataSize / 2, buffered / 2, maxCapacity,
                needed / 2, inputOffset / 2,
                inputPosition, samplesWritten, repeatedSamples, droppedSamples, getTargetLatency(),
                lastWriteTime, draining, ended, stopped);
        }
        if (needed > 0) {
            discard(needed);
        }
        if (inputOffset > 0) {
            droppedSamples += inputOffset / 2;
            dirty = true;
            rateTracker.reset();
        }

        // New data goes right after the buffered region and wraps at the ring end.
        int writeIndex = (readPos + bufferedSamples) % ringBuffer.length;
        int len1 = Math.min(actualToWrite, ringBuffer.length - writeIndex);
        System.arraycopy(data, inputOffset, ringBuffer, writeIndex, len1);
        if (actualToWrite > len1) {
            System.arraycopy(data, inputOffset + len1, ringBuffer, 0, actualToWrite - len1);
        }

        bufferedSamples += actualToWrite;
        // inputPosition advances by the whole write, skipped head included, so it stays aligned
        // with the timeline; samplesIn counts only stored frames.
        inputPosition += dataSize / 2;
        samplesIn += actualToWrite / 2;
    }

    /** Writes PCM from the ShortBuffer; returns false when it does not fit. */
    public final synchronized boolean writeBuffer(ShortBuffer source, int dataSize, long inputTimeMs) {
        // dataSize counts shorts and must be even, non-negative and within the ShortBuffer's
        // capacity.
        if (dataSize < 0 || dataSize > source.capacity() || dataSize % 2 != 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        // A write that does not fit is refused before any state changes, so this path never drops
        // buffered audio.
        if (dataSize > ringBuffer.length - bufferedSamples) {
            return false;
        }

        // Unlike writeFrames, no timeline mapping is added here.
        if (dataSize != 0) {
            lastInputTime = inputTimeMs;
            if (fadeOffset >= 0 && pendingFadeTime < 0) {
                pendingFadeTime = inputTimeMs;
            }

            if (!stopped) {
                estimator.onDataWritten(dataSize / 2, inputTimeMs);
            }

            if (lastUnderrunTime < 0) {
                lastUnderrunTime = inputTimeMs;
            }

            int actualToWrite = Math.min(dataSize, ringBuffer.length);
            int inputOffset = dataSize - actualToWrite;

            int buffered = bufferedSamples;
            int needed = buffered + actualToWrite - ringBuffer.length;
            if (needed < 0) {
                needed = 0;
            }

            if (needed > 0 || inputOffset > 0) {
                overflowCount++;
            }
            if ((needed > 0 || inputOffset > 0) && pendingEvent == null) {
                pendingEvent = new UnderrunEvent(
                    inputTimeMs,
                    dataSize / 2, buffered / 2, maxCapacity,
                    needed / 2, inputOffset / 2,
                    inputPosition, samplesWritten, repeatedSamples, droppedSamples,
                    getTargetLatency(), lastWriteTime, draining, ended, stopped);
            }
            if (needed > 0) {
                discard(needed);
            }
            if (inputOffset > 0) {
                droppedSamples += inputOffset / 2;
                dirty = true;
                rateTracker.reset();
            }

            int writeIndex = (readPos + bufferedSamples) % ringBuffer.length;
            int len1 = Math.min(actualToWrite, ringBuffer.length - writeIndex);

            // clear resets position and limit, so the copy reads from the start of the ShortBuffer
            // whatever its earlier state, in up to two parts around the ring end.
            ((Buffer) source).clear();
            ((Buffer) source).position(inputOffset);
            source.get(ringBuffer, writeIndex, len1);
            if (actualToWrite > len1) {
                ((Buffer) source).clear();
                ((Buffer) source).position(inputOffset + len1);
                source.get(ringBuffer, 0, actualToWrite - len1);
            }

            bufferedSamples += actualToWrite;
            inputPosition += dataSize / 2;
            samplesIn += actualToWrite / 2;
        }
        return true;
    }
}
