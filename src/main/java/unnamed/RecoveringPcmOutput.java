/*
 * Wraps an AudioSink built by the factory and presents the same interface, replacing the delegate
 * when writes fail or stall. write replays samples kept in pendingBuffer before it takes new ones,
 * and it tracks progress to decide between waiting, reopening and pausing recovery; it returns 0
 * when the caller must resend. reopenOutput and closeOutput move samples between an outgoing
 * delegate and pendingBuffer, and the StreamSnapshot in lastInfo answers the getters while no
 * delegate exists. write, setBufferSize, start, pause and scheduleRecovery share stallTimer,
 * recoveryAttempts and the health counters.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// PCM output that reopens its delegate on failures and keeps unwritten samples for replay.
public final class RecoveringPcmOutput implements AudioSink {
    public final Function0<?> factory;
    public final Function1<Object, ?> logger;
    /**
     * This is null between a close and the next successful reopenOutput, and every getter checks
     * it.
     */
    public AudioSink delegate;
    public StreamSnapshot lastInfo;
    /**
     * Holds samples taken back from closed delegates until they can be written to the next one.
     */
    public final SampleBuffer pendingBuffer;
    public boolean started;
    /**
     * The requested size, applied again to every new delegate; it starts at the snapshot's
     * capacity fallback.
     */
    public int bufferSize;
    public int recoveryAttempts;
    public volatile boolean recovering;
    /**
     * The clock time before which no reopen and no end of recovery happens; it is Long.MAX_VALUE
     * once recovery is exhausted.
     */
    public volatile long retryAfter;
    /**
     * The getReopenCount value last seen on the current delegate, used to notice reopens inside
     * it.
     */
    public long delegateBytes;
    public RetryPolicy stallTimer;
    public volatile long writesAtOpen;
    public long totalWritten;
    /**
     * Counts this wrapper's own reopens plus any reopens detected inside the delegate.
     */
    public long reopenCount;
    public final AtomicLong writeCount;

    // After this much healthy output and quiet time the recovery state is reset.
    private static final long HEALTHY_WRITTEN = 960000L;
    private static final long QUIET_MS = 10 * 1000L;
    public long recentWritten;
    public long quietMs;
    /**
     * A value of -1 means there was no earlier progressing write, so the next one starts timing
     * without a delta.
     */
    public long lastTickMs = -1L;

    public RecoveringPcmOutput(Function0<?> cacheCallbacks, Function1<Object, ?> dispatchLambda) {
        factory = cacheCallbacks;
        logger = dispatchLambda;
        delegate = null;
        lastInfo = new StreamSnapshot((AudioSink) null);
        pendingBuffer = new SampleBuffer(6, false);
        stallTimer = new RetryPolicy();
        writeCount = new AtomicLong();
        lastTickMs = -1L;
        // This matches getBufferCapacity's fallback when no delegate exists.
        bufferSize = lastInfo.bufferCapacity;
        delegateBytes = 0L;
    }

    @Override
    public final int write(short[] buffer, int offset, int size) {
        buffer.getClass();
        int written = -6;
        // Writes are refused with -6 while isStalled holds; once it no longer holds, the retry
        // policy and retry time start fresh.
        if (recovering) {
            if (isStalled()) return -6;
            recovering = false;
            stallTimer = new RetryPolicy();
            retryAfter = 0;
        }

        AudioSink audioTrack = delegate;
        if (audioTrack == null) {
            // Before retryAfter, returning 0 tells the caller nothing was taken; after it, the
            // output is rebuilt.
            if (((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue() < retryAfter) return 0;
            return reopenOutput();
        }

        // Pending samples are replayed before new ones are accepted.
        boolean empty = pendingBuffer.isEmpty();
        // Progress is measured by the change in the delegate's own total as well as by the return
        // value.
        long writtenBefore = audioTrack.getTotalWritten();
        try {
            written = !empty ? pendingBuffer.drainTo(audioTrack) : audioTrack.write(buffer, offset, size);
        } catch (IllegalArgumentException e) {
            // -2 is returned at once, with no recovery step.
            return -2;
        } catch (Exception e) {
            // Other exceptions leave written at -6, and the code below handles that as a failed
            // write.
            logger.invoke(audioTrack.getName() + " write threw: " + e.getMessage());
        }
        long fromTrack = audioTrack.getTotalWritten() - writtenBefore;
        if (fromTrack < 0) fromTrack = 0;
        // A changed count means the delegate reopened itself, so the health window restarts and
        // the reopen is counted here.
        if (audioTrack.getReopenCount() != delegateBytes) {
            delegateBytes = audioTrack.getReopenCount();
            resetCounters();
            reopenCount++;
        }
        // Only drained pending samples add written; writes of the caller's buffer are counted
        // through fromTrack.
        totalWritten += (!empty && written >= 0 ? (long) written : 0L) + fromTrack;

        if (written > 0 || fromTrack > 0) {
            long advanced = Math.max(written, 0) + fromTrack;
            RetryPolicy policy = stallTimer;
            policy.stallStartMs = -1L;
            long streak = policy.streak;
            // Progress caps streak at 1, and when streak is 1 it clears the retry policy's failure
            // count.
            if (streak > 1L) streak = 1L;
            policy.streak = streak;
            if (streak >= 1L) policy.failures = 0;
            long now = ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue();
            if (lastTickMs >= 0) {
                long delta = now - lastTickMs;
                // Quiet time grows only across gaps of at most one second; a longer or negative
                // gap restarts the health window.
                if (delta >= 0 && delta <= 1000) {
                    quietMs = Math.min(QUIET_MS, quietMs + delta);
                } else {
                    resetCounters();
                }
            }
            lastTickMs = now;
            recentWritten = Math.min(HEALTHY_WRITTEN, recentWritten + advanced);
            // For example, writes of 4800 every 20 ms reach 960000 after 200 writes but need about
            // 500 writes for 10 s of quiet time; only then do the attempts and the retry policy
            // reset.
            if (recentWritten >= HEALTHY_WRITTEN && quietMs >= QUIET_MS) {
                recoveryAttempts = 0;
                stallTimer = new RetryPolicy();
                resetCounters();
            }
            // Draining pending samples returns 0 so the caller resends its buffer, which was not
            // consumed.
            if (written >= 0) return empty ? written : 0;
        }

        if (written == -2) return -2;
        RetryPolicy policy = stallTimer;
        WriteErrorAction action;
        // A negative code goes straight to the retry policy, while a write with no progress first
        // gets the stall grace period.
        if (written < 0) {
            action = policy.nextRetryAction();
        } else {
            // A write that makes no progress is tolerated for 500 ms.
            long nowT = ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue();
            // The stall start is set on the first write without progress and is cleared by any
            // later progress.
            if (policy.stallStartMs < 0) policy.stallStartMs = nowT;
            action = (nowT - policy.stallStartMs < 500) ? WriteErrorAction.WAIT : policy.nextRetryAction();
        }
        String reason = written < 0 ? "write: " + written : "500ms write stall";
        return handleWriteError(reason, action);
    }

    /**
     * The requested size is kept for later reopens even when the delegate call fails, and the
     * delegate never gets less than its current capacity. Results of 0 or more, and -2, are
     * returned directly; any other failure goes through handleWriteError, and the current size is
     * reported instead.
     */
    @Override
    public final int setBufferSize(int sizeInBytes) {
        bufferSize = sizeInBytes;
        AudioSink audioTrack = delegate;
        if (audioTrack == null) return getBufferSizeInBytes();
        try {
            int result = audioTrack.setBufferSize(Math.max(sizeInBytes, audioTrack.getBufferCapacity()));
            if (result >= 0 || result == -2) return result;
            handleWriteError("buffer configuration: " + result, stallTimer.nextRetryAction());
        } catch (Exception e) {
            handleWriteError("buffer configuration: " + e.getMessage(), stallTimer.nextRetryAction());
        }
        return getBufferSizeInBytes();
    }

    /**
     * started is remembered so that reopenOutput also starts each new delegate.
     */
    @Override
    public final void start() {
        started = true;
        if (recovering && retryAfter == Long.MAX_VALUE) {
            recovering = false;
            stallTimer = new RetryPolicy();
            retryAfter = 0;
        }
        try {
            AudioSink audioTrack = delegate;
            if (audioTrack != null) audioTrack.start();
        } catch (Exception e) {
            handleWriteError("start: " + e.getMessage(), stallTimer.nextRetryAction());
        }
    }

    /**
     * Clearing lastTickMs keeps the pause gap from restarting the health window on the next write.
     */
    @Override
    public final void pause() {
        started = false;
        lastTickMs = -1L;
        try {
            AudioSink audioTrack = delegate;
            if (audioTrack != null) audioTrack.pause();
        } catch (Exception e) {
            handleWriteError("pause: " + e.getMessage(), stallTimer.nextRetryAction());
        }
    }

    /**
     * Pending samples are discarded here, unlike drainSamples, which hands them back.
     */
    @Override
    public final void close() {
        AudioSink audioTrack = delegate;
        delegate = null;
        pendingBuffer.drain();
        if (audioTrack != null) audioTrack.close();
    }

    @Override
    public final short[] drainSamples() {
        // The delegate's unwritten samples join pendingBuffer first, so the returned array holds
        // every sample kept.
        closeOutput();
        return pendingBuffer.drain();
    }

    @Override
    public final long getPosition() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getPosition() : -1L;
    }

    @Override
    public final boolean isDrained() {
        return !pendingBuffer.isEmpty() || delegate != null && delegate.isDrained();
    }

    @Override
    public final long getTotalWritten() { return totalWritten; }

    /**
     * Without a delegate, this getter and the ones below answer from the last StreamSnapshot,
     * taken at the last open or close.
     */
    @Override
    public final boolean isRunning() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.isRunning() : lastInfo.running;
    }

    @Override
    public final long getHeadPosition() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getHeadPosition() : -1;
    }

    @Override
    public final long getReopenCount() { return reopenCount; }

    @Override
    public final long getPlaybackRate() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getPlaybackRate() : 1L;
    }

    @Override
    public final int getBufferCapacity() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getBufferCapacity() : lastInfo.bufferCapacity;
    }

    @Override
    public final int getBufferSizeInBytes() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getBufferSizeInBytes() : lastInfo.bufferSizeInBytes;
    }

    @Override
    public final int getMinBufferSize() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getMinBufferSize() : lastInfo.minBufferSize;
    }

    @Override
    public final int getChannelMask() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getChannelMask() : lastInfo.channelMask;
    }

    @Override
    public final int getChannelCount() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getChannelCount() : lastInfo.channelCount;
    }

    @Override
    public final int getSampleRate() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getSampleRate() : lastInfo.sampleRate;
    }

    @Override
    public final int getEncoding() {
        AudioSink audioTrack = delegate;
        return audioTrack != null ? audioTrack.getEncoding() : lastInfo.encoding;
    }

    @Override
    public final String getName() {
        AudioSink audioTrack = delegate;
        String name = audioTrack != null ? audioTrack.getName() : null;
        return name != null ? name : (String) lastInfo.name;
    }

    // True while recovery is paused and no write happened since the last reopen attempt.
    public final boolean isStalled() {
        return recovering && writeCount.get() == writesAtOpen && ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue() < retryAfter;
    }

    public final int reopenOutput() {
        // Recording the write count here lets isStalled tell whether any write happened after this
        // attempt.
        writesAtOpen = writeCount.get();
        AudioSink az = null;
        try {
            az = (AudioSink) factory.invoke();
            // A negative buffer result throws into the catch below, just like a failure in the
            // factory.
            if (az.setBufferSize(Math.max(bufferSize, az.getBufferCapacity())) < 0) {
                throw new IllegalStateException("Check failed.");
            }
            if (started) az.start();
            lastInfo = new StreamSnapshot(az);
            delegate = az;
            // The new delegate's count is recorded so that write does not mistake it for an
            // internal reopen.
            delegateBytes = az.getReopenCount();
            reopenCount++;
            return 0;
        } catch (Exception e) {
            Throwable t = e;
            if (az != null) {
                try {
                    // Samples from a partly set up delegate are kept, and errors while keeping
                    // them are ignored.
                    pendingBuffer.store(az.drainSamples());
                } catch (Exception ignored) {
                }
            }
            logger.invoke("output reopen failed: " + t.getMessage());
            if (stallTimer.nextRetryAction() == WriteErrorAction.STOP) {
                scheduleRecovery();
                return -6;
            }
            // Any other action retries 250 ms later, and returning 0 tells the caller to try
            // again.
            retryAfter = ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue() + 250;
            return 0;
        }
    }

    // Backs off 1 s, 2 s, then 5 s; after that recovery waits for the next start.
    public final void scheduleRecovery() {
        // For example, recoveryAttempts 0 waits 1000 ms and becomes 1; at 3 it stays 3, and
        // retryAfter becomes Long.MAX_VALUE.
        resetCounters();
        Long delay;
        switch (recoveryAttempts) {
            case 0:
                delay = 1000L;
                break;
            case 1:
                delay = 2000L;
                break;
            case 2:
                delay = 5000L;
                break;
            default:
                delay = null;
                break;
        }
        recoveryAttempts = Math.min(3, recoveryAttempts + 1);
        if (delay == null) {
            retryAfter = Long.MAX_VALUE;
            recovering = true;
            logger.invoke(getName() + " automatic recovery exhausted; retaining PCM until Start");
        } else {
            retryAfter = ((Number) ElapsedRealtimeFunction2.INSTANCE.invoke()).longValue() + delay;
            recovering = true;
            logger.invoke(getName() + " recovery paused; retaining PCM and retrying in " + delay + "ms");
        }
    }

    // Actions by ordinal: 0 waits, 1 reopens the output, 2 pauses recovery.
    public final int handleWriteError(String reason, WriteErrorAction action) {
        switch (action.ordinal()) {
            case 0:
                return 0;
            case 2:
                // Recovery is scheduled before the delegate closes, so getName in its log still
                // reads the live delegate.
                scheduleRecovery();
                closeOutput();
                return -6;
            case 1: {
                resetCounters();
                String message = getName() + " " + reason + "; reopening output";
                logger.invoke(message);
                // Closing first moves unwritten samples into pendingBuffer, so the reopened
                // delegate replays them.
                closeOutput();
                return reopenOutput();
            }
            default:
                ErrorReporter2.noBranchMatched();
                return 0;
        }
    }

    /**
     * Restarts only the health window; recoveryAttempts and the retry policy are left unchanged.
     */
    public final void resetCounters() {
        recentWritten = 0L;
        quietMs = 0L;
        lastTickMs = -1L;
    }

    public final void closeOutput() {
        AudioSink audioTrack = delegate;
        if (audioTrack == null) return;
        try {
            // The snapshot is taken first so the getters keep answering after the delegate is
            // cleared; if it fails, the previous snapshot stays.
            lastInfo = new StreamSnapshot(audioTrack);
        } catch (Exception ignored) {
        }
        // The delegate is cleared before draining, so a drain failure still leaves no delegate.
        delegate = null;
        try {
            pendingBuffer.store(audioTrack.drainSamples());
        } catch (Exception e) {
            logger.invoke("output close failed: " + e.getMessage());
        }
    }
}
