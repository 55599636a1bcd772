/*
 * One phone audio stream (media, guidance, system or telephony) as an input of an AudioMixer. PCM16
 * arrives at the stream's own rate and channel count and is turned into 48 kHz stereo for its
 * jitter buffer; AAC streams go through an AacDecoder first, which hands its PCM back here. The
 * mixer reads the jitter buffer every block and applies volume. configured is false when the
 * stream can't be played (or the AAC decoder did not start).
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class AudioChannel {
    /** Volume as a plain float the mixer reads on every block. */
    public static final class Volume {
        public volatile float value;

        Volume(float value) {
            this.value = value;
        }
    }

    public final int sampleRate;
    public final int bitDepth;
    public final int channelCount;
    public final boolean compressed;
    /** AAC frames carry ADTS headers; false for raw AAC-LC with a separate configuration. */
    public final boolean adts;
    public final Volume volume;
    public final int bufferBytes;
    public final int latencyMs;
    public final AudioMixer mixer;
    public final int audioStream;
    public final boolean aux;
    public final boolean ownsMixer;
    public final Function0<?> onActivity;
    public final BluetoothProfileHelper startGuard;
    public final Function0<?> onRetired;
    public final JitterBuffer jitterBuffer;
    public final AacDecoder aacDecoder;
    public volatile boolean configured;
    /** The AAC codec configuration last accepted for a compressed stream. */
    public volatile ParsedFrame headerFrame;
    private volatile boolean released;
    private short[] converted = new short[0];

    public AudioChannel(int sampleRate, int bitDepth, int channelCount, boolean compressed, float volume, int bufferBytes,
                        int latencyMs, AudioMixer mixer, int audioStream, boolean aux, boolean ownsMixer,
                        Function0<?> onActivity, BluetoothProfileHelper startGuard, Function0<?> onRetired, boolean startImmediately) {
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.channelCount = channelCount;
        this.compressed = compressed;
        this.adts = false;
        this.volume = new Volume(volume);
        this.bufferBytes = bufferBytes;
        this.latencyMs = latencyMs;
        this.mixer = mixer;
        this.audioStream = audioStream;
        this.aux = aux;
        this.ownsMixer = ownsMixer;
        this.onActivity = onActivity;
        this.startGuard = startGuard;
        this.onRetired = onRetired;
        // The latency class: 8 stands for the usual 200 ms, shorter latencies get smaller windows.
        this.jitterBuffer = new JitterBuffer(Math.max(1, latencyMs * 8 / 200), true, false);
        boolean ok = bitDepth == 16 && (channelCount == 1 || channelCount == 2) && sampleRate >= 8000 && sampleRate <= 48000;
        AacDecoder decoder = null;
        if (ok && compressed) {
            decoder = new AacDecoder(this);
            ok = decoder.start();
        }
        this.aacDecoder = decoder;
        this.configured = ok;
        if (ok && startImmediately) mixer.attach(this);
    }

    /** Takes one media payload of the stream: PCM16 little-endian, or AAC for compressed streams. */
    public void write(long timestamp, byte[] data, int offset, int length) {
        if (!configured || released || length <= 0) return;
        mixer.attach(this);
        if (onActivity != null) onActivity.invoke();
        if (aacDecoder != null) {
            aacDecoder.queue(data, offset, length, timestamp == Long.MIN_VALUE ? 0L : timestamp);
            return;
        }
        int samples = length / 2;
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            int at = offset + i * 2;
            pcm[i] = (short) ((data[at] & 0xFF) | (data[at + 1] << 8));
        }
        writePcm(pcm, samples, sampleRate, channelCount);
    }

    /** Converts interleaved PCM to 48 kHz stereo (linear interpolation) and buffers it. */
    public synchronized void writePcm(short[] pcm, int samples, int rate, int channels) {
        int frames = samples / channels;
        if (frames <= 0 || released) return;
        int outFrames = (int) ((long) frames * 48000L / rate);
        if (converted.length < outFrames * 2) converted = new short[outFrames * 2];
        for (int f = 0; f < outFrames; f++) {
            double position = (double) f * rate / 48000.0;
            int i0 = (int) position;
            int i1 = Math.min(i0 + 1, frames - 1);
            double t = position - i0;
            for (int c = 0; c < 2; c++) {
                int source = channels == 1 ? 0 : c;
                double a = pcm[i0 * channels + source];
                double b = pcm[i1 * channels + source];
                converted[f * 2 + c] = (short) Math.round(a + (b - a) * t);
            }
        }
        // Monotonic milliseconds, the clock the mixer reads the buffer with.
        long now = System.nanoTime() / 1_000_000L;
        jitterBuffer.recordInput(samples * 2, now);
        jitterBuffer.writeFrames(converted, outFrames * 2, now, Long.MIN_VALUE, 0L);
    }

    public String describe() {
        return "channel " + audioStream + " (" + (compressed ? "AAC" : "PCM") + " " + sampleRate + " Hz x" + channelCount + ")";
    }

    /** Stops feeding the mixer; the buffered rest fades out. A mixer only this channel used stops. */
    public void release() {
        if (released) return;
        released = true;
        configured = false;
        if (aacDecoder != null) aacDecoder.stop();
        jitterBuffer.stop();
        mixer.detach(this);
        if (ownsMixer) mixer.stop();
        if (onRetired != null) onRetired.invoke();
    }
}
