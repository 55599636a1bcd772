/*
 * Handler thread for AAC codec work that raises its own audio thread priority to -16 once its
 * looper is ready.
 */
package unnamed;

import android.os.HandlerThread;

public final class AacCodecThread extends HandlerThread {
    public AacCodecThread() {
        super("AacCodecThread");
    }

    @Override
    public final void onLooperPrepared() {
        HeadUnitUtils3.setAudioThreadPriority(-16);
    }
}
