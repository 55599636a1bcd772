/*
 * Records the car microphone (16 kHz mono 16-bit PCM, the format the head unit advertises on
 * channel 7), from the audio source picked in Settings > Microphone (voice recognition while none
 * is), on its own thread and sends each chunk to the phone as media data: an 8-byte
 * timestamp in microseconds, then the samples. A chunk is dropped when the phone is a full window
 * behind on its acks.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import com.evtavan.openheadunit.main.MicSettingsFragment;

public final class MicCapture {
    public static final int SAMPLE_RATE = 16000;
    /** 64 ms of audio per chunk. */
    public static final int CHUNK_BYTES = 2048;

    public final AapTransport transport;
    public final MicStream stream;
    private volatile boolean running;
    AudioRecord record;
    private Thread thread;
    public volatile long chunksSent;

    public MicCapture(AapTransport transport, MicStream stream) {
        this.transport = transport;
        this.stream = stream;
    }

    /** Opens the recorder and starts the capture thread; false when no microphone can be opened. */
    public synchronized boolean start() {
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 4);
            int picked = this.transport.settings.preferences().getInt(MicSettingsFragment.KEY_SOURCE, -1);
            int source = picked >= 0 && picked < MicSettingsFragment.SOURCES.length ? MicSettingsFragment.SOURCES[picked]
                    : MediaRecorder.AudioSource.VOICE_RECOGNITION;
            this.record = new AudioRecord(source, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (this.record.getState() != AudioRecord.STATE_INITIALIZED) {
                AppLog.warn("Microphone: the recorder did not initialise");
                this.record.release();
                return false;
            }
            this.record.startRecording();
        } catch (RuntimeException e) {
            AppLog.warn("Microphone: cannot record: " + e.getMessage());
            return false;
        }
        this.running = true;
        this.thread = new Thread(this::loop, "MicCapture-" + this.stream.id);
        this.thread.start();
        return true;
    }

    private void loop() {
        byte[] chunk = new byte[CHUNK_BYTES];
        while (this.running) {
            int read = this.record.read(chunk, 0, chunk.length);
            if (read <= 0) {
                if (read < 0) {
                    AppLog.warn("Microphone: read failed (" + read + ")");
                    break;
                }
                continue;
            }
            if (!this.running || !this.stream.tryTake()) {
                continue;
            }
            ByteBuffer data = ByteBuffer.allocate(8 + read);
            data.putLong(SystemClock.elapsedRealtimeNanos() / 1000L).put(chunk, 0, read);
            if (this.transport.sendMessage(AapTransport.CHANNEL_MIC, AapTransport.TYPE_MEDIA_DATA, data.array()) != SendResult.SENT) {
                break;
            }
            this.chunksSent++;
        }
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            this.running = false;
            t = this.thread;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (this.record != null) {
            try {
                this.record.stop();
            } catch (IllegalStateException ignored) {
            }
            this.record.release();
        }
    }
}
