/*
 * Handler thread for AAC codec work that raises its own audio thread priority to -16 once its
 * looper is ready; setAudioThreadPriority serves the other audio threads too.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Process;

public final class AacCodecThread extends HandlerThread {
    public AacCodecThread() {
        super("AacCodecThread");
    }

    @Override
    public final void onLooperPrepared() {
        setAudioThreadPriority(-16);
    }

    public static final void setAudioThreadPriority(int i) {
        try {
            // A refused priority change is logged with the thread name and swallowed, so the audio
            // thread keeps its current priority.
            Process.setThreadPriority(i);
        } catch (RuntimeException e) {
            AppLog.warn("Audio thread " + Thread.currentThread().getName() + ": priority " + i + " unavailable: " + e.getMessage());
        }
    }
}
