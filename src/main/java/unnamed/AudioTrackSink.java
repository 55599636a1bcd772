/*
 * AudioSink over android.media.AudioTrack in streaming mode: PCM16, stereo or mono, at the given
 * sample rate, on the Android stream given (media by default). Writes never block: what the track
 * does not take now is left to the caller. drainSamples stops the track and returns nothing, as
 * AudioTrack can't hand back queued audio.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioTrackSink implements AudioSink {
    public final int sampleRate;
    public final int channelCount;
    public final AudioTrack track;
    private final int minBufferFrames;
    private long totalWritten;
    private final AudioTimestamp timestamp = new AudioTimestamp();
    private ByteBuffer staging;

    public AudioTrackSink(int sampleRate, int channelCount) {
        this(sampleRate, channelCount, android.media.AudioManager.STREAM_MUSIC);
    }

    public AudioTrackSink(int sampleRate, int channelCount, int streamType) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        int mask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBytes = AudioTrack.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT);
        int frameBytes = 2 * channelCount;
        this.minBufferFrames = minBytes > 0 ? minBytes / frameBytes : sampleRate / 50;
        this.track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(mask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(minBytes, sampleRate / 5 * frameBytes))
                .build();
    }

    @Override
    public int write(short[] buffer, int offset, int size) {
        // Written as native-order bytes from a direct buffer, the path AudioTrack copies fastest.
        if (staging == null || staging.capacity() < size * 2) {
            staging = ByteBuffer.allocateDirect(size * 2).order(ByteOrder.nativeOrder());
        }
        staging.clear();
        staging.asShortBuffer().put(buffer, offset, size);
        staging.limit(size * 2);
        int bytes = track.write(staging, size * 2, AudioTrack.WRITE_NON_BLOCKING);
        if (bytes < 0) return bytes;
        totalWritten += bytes / 2;
        return bytes / 2;
    }

    @Override
    public int setBufferSize(int frames) {
        return track.setBufferSizeInFrames(Math.max(frames, minBufferFrames));
    }

    @Override
    public boolean hasUnderrunCount() {
        return true;
    }

    @Override
    public int getUnderrunCount() {
        return track.getUnderrunCount();
    }

    @Override
    public void start() {
        track.play();
    }

    @Override
    public void pause() {
        track.pause();
    }

    @Override
    public void close() {
        try {
            track.stop();
        } catch (IllegalStateException ignored) {
        }
        track.release();
    }

    @Override
    public short[] drainSamples() {
        close();
        return new short[0];
    }

    @Override
    public long getPosition() {
        return track.getPlaybackHeadPosition() & 0xFFFFFFFFL;
    }

    @Override
    public boolean isDrained() {
        return totalWritten / channelCount > getPosition();
    }

    @Override
    public long getTotalWritten() {
        return totalWritten;
    }

    @Override
    public boolean isRunning() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public long getHeadPosition() {
        return track.getTimestamp(timestamp) ? timestamp.nanoTime : -1L;
    }

    @Override
    public long getReopenCount() {
        return 0L;
    }

    @Override
    public long getPlaybackRate() {
        return track.getPlaybackRate();
    }

    @Override
    public int getBufferCapacity() {
        return minBufferFrames;
    }

    @Override
    public int getBufferSizeInBytes() {
        return track.getBufferSizeInFrames();
    }

    @Override
    public int getMinBufferSize() {
        return minBufferFrames;
    }

    @Override
    public int getChannelMask() {
        return track.getChannelConfiguration();
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getEncoding() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public String getName() {
        return "AudioTrack";
    }
}
