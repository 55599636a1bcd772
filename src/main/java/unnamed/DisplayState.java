/*
 * The head unit's microphone recorder: micAvailable tells whether a microphone can be opened for
 * the phone (a unit without audio input has none). activate starts a 16 kHz mono capture whose
 * chunks go to callback, deactivate stops it; both run on the shared executor (BackgroundJobs).
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DisplayState {
    /** Runs the microphone switches one after another, off the caller's thread. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "MicRecorder"));
    public static final BackgroundJobs jobs = new BackgroundJobs();
    /** True while a capture runs: the audio mode "in communication" is then this unit's own, not a call. */
    public static volatile boolean suppressed;

    public volatile boolean micAvailable;
    /** Gets each captured chunk as (length, 0, data). */
    public volatile PacketListener callback;
    /** The running capture, or null. */
    public volatile MicSession activeSession;

    public DisplayState(Context context) {
        this.micAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /** Starts capturing, unless a capture already runs; 20 ms chunks of 16-bit PCM. */
    public synchronized void activate() {
        if (activeSession != null) return;
        int chunk = 640;
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(chunk * 4, AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            AppLog.w("MicRecorder: the microphone could not be opened");
            record.release();
            return;
        }
        record.startRecording();
        MicSession session = new MicSession(record, chunk, null);
        activeSession = session;
        suppressed = true;
        new Thread(() -> {
            while (activeSession == session && readChunk(session) >= 0) {
            }
        }, "MicRecorder-capture").start();
    }

    /** Stops the running capture, if any. */
    public synchronized void deactivate() {
        MicSession session = activeSession;
        if (session == null) return;
        activeSession = null;
        suppressed = false;
        session.record.stop();
        session.record.release();
    }

    /** Reads one chunk and hands it to callback; returns the read's count, negative on failure. */
    public int readChunk(MicSession session) {
        int count = session.record.read(session.buffer, 0, session.buffer.length);
        PacketListener listener = callback;
        if (count > 0 && listener != null && activeSession == session) listener.onPacket(count, 0, session.buffer.clone());
        return count;
    }
}
