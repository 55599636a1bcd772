/*
 * Delegates every AudioSink call to the current stream and, when a start, pause, write or
 * buffer-size call fails, hands over once to a new sink built by streamFactory. switchToAudioTrack
 * is the single switch point: it snapshots the old sink into a StreamSnapshot, passes its drained
 * samples to sampleBuffer, then sizes the new sink with the remembered bufferFrames and starts it
 * if started is set. While stream is null, the getters answer from snapshot fields or fixed
 * values. The canFallBack flag, stallStartNanos and framesWritten are shared by write,
 * setBufferSize and the switch.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Wraps an audio sink and switches to a sink created by the factory (AAudio -> AudioTrack)
 * when the current one fails to start, pause, write or configure its buffer.
 * The switch happens at most once; a later failure throws.
 */
public final class FallbackAudioStream implements AudioSink {

    /**
     * Null after close and after drain, and briefly inside switchToAudioTrack between releasing
     * the old sink and installing the new one.
     */
    public AudioSink stream;
    public final Function0<?> streamFactory;
    public final Function1<Object, ?> logger;
    public final MonotonicClock nanoClock;

    /**
     * Values captured from a sink, which the getters read only while stream is null; if capturing
     * fails during a drain or switch, the previous snapshot stays.
     */
    public StreamSnapshot snapshot;
    public final SampleBuffer sampleBuffer;
    /**
     * True until the first switch; switchToAudioTrack clears it before anything else, so a failure
     * during the switch itself cannot start a second one.
     */
    public boolean canFallBack;

    /**
     * Last requested buffer size, kept so the replacement sink gets the same size; 960 until
     * setBufferSize is called.
     */
    public int bufferFrames;
    /**
     * Time of the first write in the current run of zero-result writes, or -1 when no stall is
     * being timed.
     */
    public long stallStartNanos;
    public long framesWritten;
    /**
     * Whether start was called more recently than pause; this decides whether the replacement sink
     * is started.
     */
    public boolean started;

    public FallbackAudioStream(AdsMrecViewHolder initialStream, Function0<?> streamFactory, Function1<Object, ?> logger) {

        this.streamFactory = streamFactory;
        this.logger = logger;
        this.nanoClock = MonotonicClock.INSTANCE;
        this.stream = initialStream;
        this.snapshot = new StreamSnapshot(initialStream);
        this.sampleBuffer = new SampleBuffer(6, false);
        this.canFallBack = true;
        this.bufferFrames = 960;
        this.stallStartNanos = -1L;
    }

    @Override
    public long getPosition() {
        AudioSink s = this.stream;
        return s != null ? s.getPosition() : -1L;
    }

    @Override
    public long getReopenCount() {
        // Reports 0 until the switch has happened and 1 afterwards.
        return canFallBack ? 0L : 1L;
    }

    @Override
    public int getBufferCapacity() {
        AudioSink s = this.stream;
        return s != null ? s.getBufferCapacity() : this.snapshot.bufferCapacity;
    }

    @Override
    public void close() {
        AudioSink s = this.stream;
        // The field is cleared before closing, so the getters use snapshot values even if close
        // throws.
        this.stream = null;
        this.sampleBuffer.drain();
        if (s != null) {
            s.close();
        }
    }

    @Override
    public short[] drainSamples() {
        AudioSink s = this.stream;
        if (s != null) {
            try {
                // A failure while capturing is ignored so that the drain still happens.
                this.snapshot = new StreamSnapshot(s);
            } catch (Exception e) {
            }
            this.stream = null;
            this.sampleBuffer.store(s.drainSamples());
        }
        return this.sampleBuffer.drain();
    }

    @Override
    public int getSampleRate() {
        AudioSink s = this.stream;
        return s != null ? s.getSampleRate() : this.snapshot.sampleRate;
    }

    @Override
    public int getChannelMask() {
        AudioSink s = this.stream;
        return s != null ? s.getChannelMask() : this.snapshot.channelMask;
    }

    @Override
    public long getTotalWritten() {
        return this.framesWritten;
    }

    @Override
    public String getName() {
        AudioSink s = this.stream;
        String n;
        // A sink that reports no name also falls back to the snapshot's name.
        if (s == null || (n = s.getName()) == null) {
            n = (String) this.snapshot.name;
        }
        return n;
    }

    @Override
    public boolean isDrained() {
        if (this.sampleBuffer.isEmpty()) {
            AudioSink s = this.stream;
            if (s == null || !s.isDrained()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int write(short[] samples, int offset, int length) {
        AudioSink s = this.stream;
        if (s == null) {
            return -6;
        }

        SampleBuffer q = this.sampleBuffer;
        boolean usingFallback = q.isEmpty();
        int res = usingFallback ? s.write(samples, offset, length) : q.drainTo(s);

        // A positive result counts as progress, 0 as a possible stall and a negative value as an
        // error.
        if (res > 0) {
            this.stallStartNanos = -1L;
            if (!usingFallback) {
                this.framesWritten += res;
                return 0;
            }
        } else {
            if (res == 0) {
                // A sink that accepts nothing is tolerated for up to 250 ms before falling back.
                long now = ((Number) this.nanoClock.invoke()).longValue();
                if (this.stallStartNanos < 0) {
                    this.stallStartNanos = now;
                }
                // Example: zero results at 0 ms and 100 ms both return 0, but one at 260 ms is not
                // below 250 000 000 ns from the start, so it falls through to the switch.
                if (now - this.stallStartNanos < 250000000L) return 0;
            }

            // On the first failure the switch absorbs the error and the caller sees 0; after that,
            // errors are returned unchanged and a lasting stall becomes -6.
            if (this.canFallBack) {
                switchToAudioTrack("write: " + res);
                return 0;
            }

            if (res >= 0) {
                return -6;
            }
        }

        return res;
    }

    @Override
    public int getChannelCount() {
        AudioSink s = this.stream;
        return s != null ? s.getChannelCount() : this.snapshot.channelCount;
    }

    @Override
    public long getPlaybackRate() {
        AudioSink s = this.stream;
        return s != null ? s.getPlaybackRate() : 1L;
    }

    @Override
    public int getEncoding() {
        AudioSink s = this.stream;
        return s != null ? s.getEncoding() : this.snapshot.encoding;
    }

    @Override
    public long getHeadPosition() {
        AudioSink s = this.stream;
        return s != null ? s.getHeadPosition() : -1L;
    }

    @Override
    public int getMinBufferSize() {
        AudioSink s = this.stream;
        return s != null ? s.getMinBufferSize() : this.snapshot.minBufferSize;
    }

    @Override
    public int setBufferSize(int frames) {
        this.bufferFrames = frames;
        AudioSink s = this.stream;
        if (s != null) {
            // The size is never below the smallest buffer the sink can run with.
            int res = s.setBufferSize(Math.max(frames, s.getBufferCapacity()));
            // A negative result triggers the switch only while it is still available; otherwise
            // the caller gets the error code.
            if (res >= 0 || !this.canFallBack) {
                return res;
            }
            switchToAudioTrack("buffer configuration: " + res);
            return getBufferSizeInBytes();
        }
        ErrorThrower.throwIllegalState("Required value was null.");
        return 0;
    }

    @Override
    public boolean isRunning() {
        AudioSink s = this.stream;
        return s != null ? s.isRunning() : this.snapshot.running;
    }

    @Override
    public void pause() {
        this.started = false;
        try {
            AudioSink s = this.stream;
            if (s == null) {
                // A missing stream is thrown inside the try, so it also leads to the switch.
                throw new IllegalStateException("Required value was null.");
            }
            s.pause();
        } catch (Exception e) {
            // The switch throws if it has already been used, so a second pause failure reaches the
            // caller.
            switchToAudioTrack("pause: " + e.getMessage());
        }
    }

    @Override
    public int getBufferSizeInBytes() {
        AudioSink s = this.stream;
        return s != null ? s.getBufferSizeInBytes() : this.snapshot.bufferSizeInBytes;
    }

    public final void switchToAudioTrack(String reason) {
        if (!this.canFallBack) {
            throw new IllegalStateException(("Audio output failed after fallback: " + reason).toString());
        }
        this.canFallBack = false;
        this.logger.invoke("AAudio -> AudioTrack (" + reason + ")");
        AudioSink oldStream = this.stream;
        if (oldStream != null) {
            try {
                this.snapshot = new StreamSnapshot(oldStream);
            } catch (Exception e) {
            }
            this.stream = null;
            this.sampleBuffer.store(oldStream.drainSamples());
        }
        AudioSink newStream = (AudioSink) this.streamFactory.invoke();
        this.stream = newStream;
        // A replacement that refuses the buffer size fails the check, and because canFallBack is
        // already false, no further switch can follow.
        if (newStream.setBufferSize(Math.max(this.bufferFrames, newStream.getBufferCapacity())) >= 0) {
            if (this.started) {
                newStream.start();
            }
            this.snapshot = new StreamSnapshot(newStream);
            // Resets stall timing so the new sink gets a full 250 ms before its own zero results
            // count.
            this.stallStartNanos = -1L;
        } else {
            ErrorThrower.throwIllegalState("Check failed.");
        }
    }

    @Override
    public void start() {
        this.started = true;
        try {
            AudioSink s = this.stream;
            if (s == null) {
                throw new IllegalStateException("Required value was null.");
            }
            s.start();
        } catch (Exception e) {
            // Any start failure, including a missing stream, leads to the switch, which then
            // starts the new sink because started is already true.
            switchToAudioTrack("start: " + e.getMessage());
        }
    }
}
