/*
 * Decodes one compressed audio channel (AAC-LC) with an asynchronous MediaCodec whose callbacks
 * (AacDecoderCallback) run on an AacCodecThread. Encoded frames wait for a free input slot; decoded
 * PCM is copied into pooled arrays and handed to the channel, which buffers it for the mixer. A
 * codec error restarts the codec once per second at most.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AacDecoder {
    public interface ErrorHandler {
        void handle();
    }

    private static final String MIME = "audio/mp4a-latm";

    public final Object lock = new Object();
    public final AudioChannel channel;
    public final AacStream stream;
    public final LinkedBlockingQueue<InputBufferSlot> inputBuffers = new LinkedBlockingQueue<>();
    public final ErrorHandler errorHandler;
    public volatile MediaCodec codec;
    public volatile boolean running;
    public volatile long lastPresentationTimeUs;
    public volatile long samplesDecoded;
    private final ArrayDeque<byte[]> pool = new ArrayDeque<>();
    private AacCodecThread thread;
    private long lastRestartMs;

    public AacDecoder(AudioChannel channel) {
        this.channel = channel;
        this.stream = new AacStream(channel.describe());
        this.errorHandler = () -> {
            long now = SystemClock.elapsedRealtime();
            if (now - lastRestartMs < 1000L) return;
            lastRestartMs = now;
            Log4.warn("AAC " + stream.name + ": restarting the codec");
            Handler handler = new Handler(thread.getLooper());
            handler.post(() -> {
                stopCodec();
                startCodec();
            });
        };
    }

    public boolean start() {
        thread = new AacCodecThread();
        thread.start();
        running = true;
        return startCodec();
    }

    private boolean startCodec() {
        synchronized (lock) {
            if (!running) return false;
            MediaCodec created = null;
            try {
                created = MediaCodec.createDecoderByType(MIME);
                MediaFormat format = MediaFormat.createAudioFormat(MIME, channel.sampleRate, channel.channelCount);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(codecConfig()));
                created.setCallback(new AacDecoderCallback(this, stream), new Handler(thread.getLooper()));
                created.configure(format, null, null, 0);
                codec = created;
                created.start();
                return true;
            } catch (Exception e) {
                Log4.error("AAC " + stream.name + ": codec did not start", e);
                codec = null;
                if (created != null) created.release();
                return false;
            }
        }
    }

    /** The channel's AudioSpecificConfig, or one built for AAC-LC at its rate and channel count. */
    private byte[] codecConfig() {
        ParsedFrame header = channel.headerFrame;
        if (header != null) return header.buffer;
        int index = 4;
        for (int i = 0; i < ParsedFrame.SAMPLE_RATES.length; i++) {
            if (ParsedFrame.SAMPLE_RATES[i] == channel.sampleRate) index = i;
        }
        int config = (2 << 11) | (index << 7) | (channel.channelCount << 3);
        return new byte[]{(byte) (config >> 8), (byte) config};
    }

    /** Queues one encoded frame, waiting up to 50 ms for the codec to free an input buffer. */
    public void queue(byte[] data, int offset, int length, long presentationTimeUs) {
        try {
            while (running) {
                InputBufferSlot slot = inputBuffers.poll(50L, TimeUnit.MILLISECONDS);
                if (slot == null) {
                    Log4.warn("AAC " + stream.name + ": no input buffer, frame dropped");
                    return;
                }
                if (slot.codec != codec) continue;
                ByteBuffer input = slot.codec.getInputBuffer(slot.index);
                if (input == null || input.capacity() < length) {
                    slot.codec.queueInputBuffer(slot.index, 0, 0, presentationTimeUs, 0);
                    return;
                }
                input.clear();
                input.put(data, offset, length);
                slot.codec.queueInputBuffer(slot.index, 0, length, presentationTimeUs, 0);
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log4.warn("AAC " + stream.name + ": queue failed: " + e.getMessage());
        }
    }

    public void applyOutputFormat(MediaFormat format, AacStream listener) {
        int encoding = format.containsKey(MediaFormat.KEY_PCM_ENCODING) ? format.getInteger(MediaFormat.KEY_PCM_ENCODING) : 2;
        listener.reportFormat(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), encoding);
    }

    public byte[] obtainBuffer(int size) {
        synchronized (pool) {
            byte[] buffer = pool.poll();
            return buffer != null && buffer.length >= size ? buffer : new byte[size];
        }
    }

    public void recycleBuffer(byte[] buffer) {
        synchronized (pool) {
            if (pool.size() < 8) pool.push(buffer);
        }
    }

    public void trackPresentationTime(MediaCodec from, long presentationTimeUs) {
        if (from == codec) lastPresentationTimeUs = presentationTimeUs;
    }

    /** Hands decoded PCM16 (little-endian bytes) to the channel's buffer. */
    public void feedMixer(byte[] pcm, int size, PcmFormat format, long presentationTimeUs) {
        int samples = size / 2;
        short[] shorts = new short[samples];
        for (int i = 0; i < samples; i++) {
            shorts[i] = (short) ((pcm[i * 2] & 0xFF) | (pcm[i * 2 + 1] << 8));
        }
        channel.writePcm(shorts, samples, format.sampleRate, format.channelCount);
    }

    public void onSamplesWritten(int size, PcmFormat format) {
        samplesDecoded += size / 2 / Math.max(1, format.channelCount);
    }

    private void stopCodec() {
        MediaCodec old;
        synchronized (lock) {
            old = codec;
            codec = null;
            inputBuffers.clear();
        }
        if (old == null) return;
        try {
            old.stop();
        } catch (Exception ignored) {
        }
        old.release();
    }

    public void stop() {
        running = false;
        stopCodec();
        if (thread != null) thread.quitSafely();
    }
}
