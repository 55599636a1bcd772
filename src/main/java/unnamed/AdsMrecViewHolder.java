/*
 * AudioSink over the native AAudio stream (NativeAAudio, libhur_aaudio): low-latency PCM16 stereo
 * at 48 kHz. Loading the library fails where it is absent, and FallbackAudioStream then switches
 * to AudioTrack.
 */
package unnamed;

import com.evtavan.openheadunit.decoder.audio.NativeAAudio;

public final class AdsMrecViewHolder implements AudioSink {
    // NativeAAudio.stat fields
    private static final int STAT_POSITION = 0;
    private static final int STAT_BUFFER_FRAMES = 1;
    private static final int STAT_BURST_FRAMES = 2;
    private static final int STAT_STATE = 3;
    private static final int STAT_TIMESTAMP = 4;
    private static final int STAT_REOPENS = 5;
    private static final int STATE_STARTED = 4;

    public final long handle;
    private long totalWritten;

    public AdsMrecViewHolder() {
        this.handle = NativeAAudio.INSTANCE.open();
        if (handle == 0L) throw new IllegalStateException("AAudio stream did not open");
    }

    @Override
    public int write(short[] buffer, int offset, int size) {
        int frames = NativeAAudio.INSTANCE.write(handle, buffer, offset, size / 2);
        if (frames <= 0) return frames;
        totalWritten += frames * 2L;
        return frames * 2;
    }

    @Override
    public int setBufferSize(int frames) {
        return NativeAAudio.INSTANCE.setBufferFrames(handle, frames);
    }

    @Override
    public void start() {
        int result = NativeAAudio.INSTANCE.start(handle);
        if (result < 0) throw new IllegalStateException("AAudio start failed: " + result);
    }

    @Override
    public void pause() {
        int result = NativeAAudio.INSTANCE.pause(handle);
        if (result < 0) throw new IllegalStateException("AAudio pause failed: " + result);
    }

    @Override
    public void close() {
        NativeAAudio.INSTANCE.close(handle);
    }

    @Override
    public short[] drainSamples() {
        return NativeAAudio.INSTANCE.closeForRecovery(handle);
    }

    @Override
    public long getPosition() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_POSITION);
    }

    @Override
    public boolean isDrained() {
        return totalWritten / 2 > getPosition();
    }

    @Override
    public long getTotalWritten() {
        return totalWritten;
    }

    @Override
    public boolean isRunning() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_STATE) == STATE_STARTED;
    }

    @Override
    public long getHeadPosition() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_TIMESTAMP);
    }

    @Override
    public long getReopenCount() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_REOPENS);
    }

    @Override
    public long getPlaybackRate() {
        return 48000L;
    }

    @Override
    public int getBufferCapacity() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_BURST_FRAMES);
    }

    @Override
    public int getBufferSizeInBytes() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_BUFFER_FRAMES);
    }

    @Override
    public int getMinBufferSize() {
        return NativeAAudio.INSTANCE.stat(handle, STAT_BURST_FRAMES);
    }

    @Override
    public int getChannelMask() {
        return 12;
    }

    @Override
    public int getChannelCount() {
        return 2;
    }

    @Override
    public int getSampleRate() {
        return 48000;
    }

    @Override
    public int getEncoding() {
        return 2;
    }

    @Override
    public String getName() {
        return "AAudio";
    }
}
