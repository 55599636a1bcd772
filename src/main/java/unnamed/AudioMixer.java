/*
 * Mixes the phone's audio channels into one 48 kHz stereo PCM16 output. Every 10 ms block the mixer
 * thread reads each attached channel's jitter buffer, adds the blocks at the channel's volume,
 * clips and writes the mix to the output sink, paced by the sink or, when the sink takes
 * everything at once, by the clock. The output is the native AAudio stream with a fall back to
 * AudioTrack, or AudioTrack alone where AAudio can't load; both recover from failed writes. The
 * AudioTrack plays on streamType, the Android stream that the settings give the channel. ready is
 * true from a successful start until stop.
 */
package unnamed;

import android.os.Process;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AudioMixer {
    /** Shorts per block: 480 stereo frames, 10 ms at 48 kHz. */
    public static final int BLOCK = 960;
    /** How far ahead of real time the mixer may write when the sink doesn't push back. */
    private static final long AHEAD_MS = 40L;

    public final int sampleRate;
    public final boolean allowStereoPairing;
    public final boolean lowLatency;
    /** Told (as text) of overflows and stats windows of the channels' jitter buffers. */
    public final Function1<Object, ?> listener;
    /** Run when the output fails for good; null for the shared mixer. */
    public final Function0<?> onFailure;
    public final CachePolicy cachePolicy;
    public final int flags;
    public final AtomicBoolean ready = new AtomicBoolean();
    /** The Android stream (AudioManager.STREAM_*) of the output, set before start. */
    public volatile int streamType = android.media.AudioManager.STREAM_MUSIC;
    public final CopyOnWriteArrayList<AudioChannel> channels = new CopyOnWriteArrayList<>();

    public volatile AudioSink sink;
    private volatile Thread thread;
    public volatile long blocksWritten;

    public AudioMixer(int sampleRate, boolean allowStereoPairing, boolean lowLatency, Function1<Object, ?> listener,
                      Function0<?> onFailure, CachePolicy cachePolicy, int flags) {
        this.sampleRate = sampleRate;
        this.allowStereoPairing = allowStereoPairing;
        this.lowLatency = lowLatency;
        this.listener = listener;
        this.onFailure = onFailure;
        this.cachePolicy = cachePolicy;
        this.flags = flags;
    }

    /** Opens the output and starts the mixer thread; ready stays false when the output fails. */
    public synchronized void start() {
        if (thread != null) return;
        AudioSink output = openOutput();
        if (output == null) return;
        sink = output;
        output.start();
        ready.set(true);
        Thread mixer = new Thread(this::runMixer, "AudioMixer");
        thread = mixer;
        mixer.start();
    }

    private AudioSink openOutput() {
        Function0<Object> audioTrack = () -> new AudioTrackSink(sampleRate, 2, streamType);
        Function1<Object, Object> log = message -> {
            Log4.warn("AudioMixer: " + message);
            return Unit.INSTANCE;
        };
        try {
            if (lowLatency) {
                // The native library loads here; where it is absent this throws an Error.
                return new FallbackAudioStream(new AdsMrecViewHolder(), () -> new RecoveringPcmOutput(audioTrack, log), log);
            }
        } catch (Throwable e) {
            Log4.i("AudioMixer: AAudio unavailable (" + e + "), using AudioTrack");
        }
        RecoveringPcmOutput output = new RecoveringPcmOutput(audioTrack, log);
        if (output.reopenOutput() < 0) {
            Log4.warn("AudioMixer: no audio output");
            return null;
        }
        return output;
    }

    public void attach(AudioChannel channel) {
        channels.addIfAbsent(channel);
    }

    public void detach(AudioChannel channel) {
        channels.remove(channel);
    }

    public synchronized void stop() {
        ready.set(false);
        Thread mixer = thread;
        thread = null;
        if (mixer != null) {
            mixer.interrupt();
            if (mixer != Thread.currentThread()) {
                try {
                    mixer.join(500L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        AudioSink output = sink;
        sink = null;
        if (output != null) output.close();
    }

    private void runMixer() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (RuntimeException ignored) {
        }
        short[] block = new short[BLOCK];
        short[] mix = new short[BLOCK];
        int[] sum = new int[BLOCK];
        // Monotonic milliseconds, the clock the channels stamp their input with.
        long startMs = System.nanoTime() / 1_000_000L;
        long written = 0L;
        while (thread == Thread.currentThread() && ready.get()) {
            long now = System.nanoTime() / 1_000_000L;
            Arrays.fill(sum, 0);
            for (AudioChannel channel : channels) {
                JitterBuffer buffer = channel.jitterBuffer;
                if (!buffer.read(0, now, block)) continue;
                float gain = channel.volume.value;
                for (int i = 0; i < BLOCK; i++) sum[i] += (int) (block[i] * gain);
                report(channel, buffer, now);
            }
            for (int i = 0; i < BLOCK; i++) {
                int v = sum[i];
                mix[i] = (short) (v > Short.MAX_VALUE ? Short.MAX_VALUE : v < Short.MIN_VALUE ? Short.MIN_VALUE : v);
            }
            if (!writeBlock(mix)) break;
            blocksWritten++;
            written += BLOCK / 2;
            long aheadMs = written * 1000L / sampleRate - (System.nanoTime() / 1_000_000L - startMs);
            if (aheadMs > AHEAD_MS) {
                try {
                    Thread.sleep(aheadMs - AHEAD_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /** Writes the whole block; false when the output failed or the mixer is stopping. */
    private boolean writeBlock(short[] mix) {
        int offset = 0;
        while (offset < BLOCK) {
            AudioSink output = sink;
            if (output == null || !ready.get()) return false;
            int result;
            try {
                result = output.write(mix, offset, BLOCK - offset);
            } catch (RuntimeException e) {
                result = -6;
            }
            if (result > 0) {
                offset += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    return false;
                }
            } else {
                Log4.warn("AudioMixer: output failed (" + result + ")");
                ready.set(false);
                if (onFailure != null) onFailure.invoke();
                return false;
            }
        }
        return true;
    }

    private void report(AudioChannel channel, JitterBuffer buffer, long now) {
        if (listener == null) return;
        UnderrunEvent overflow = buffer.takeEvent();
        if (overflow != null) listener.invoke(channel.describe() + " " + overflow);
        StatsSnapshot stats = buffer.takeStats(now);
        if (stats != null) listener.invoke(channel.describe() + " " + stats);
    }
}
