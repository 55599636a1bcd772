/*
 * Registers a listener with the system AudioManager for audio mode changes, with delivery on the
 * main thread, and removes it on stop. modeListener doubles as the started flag: startWatching
 * does nothing while it is set and stopWatching does nothing while it is null. Failures in either
 * direction are logged, not thrown.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

public final class AudioModeWatcher {
    public final DispatchLambda callback;
    public final Context context;
    public AudioModeListener modeListener;

    public AudioModeWatcher(Context context, DispatchLambda dispatchLambda) {
        this.context = context;
        this.callback = dispatchLambda;
    }

    public final void startWatching() {
        Context context = this.context;
        if (this.modeListener != null) {
            return;
        }
        try {
            Object systemService = context.getSystemService("audio");
            AudioManager audioManager = null;
            if (systemService instanceof AudioManager) {
                audioManager = (AudioManager) systemService;
            }
            if (audioManager != null) {
                AudioModeListener audioModeListener = new AudioModeListener(this);
                Executor executor;
                // API 28 and later use the context's main executor; older versions wrap a Handler
                // on the main looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    executor = MainExecutorHelper.getMainExecutor(context);
                } else {
                    executor = new HandlerExecutor(new Handler(context.getMainLooper()), 1);
                }
                audioManager.addOnModeChangedListener(executor, audioModeListener);
                // Set only after registration succeeds, so an exception leaves the watcher stopped
                // and a later call tries again.
                this.modeListener = audioModeListener;
            }
        } catch (Exception e) {
            Log4.warn("AudioModeWatcher", KeyLogUtils.exceptionMessage(e, new StringBuilder("the audio mode could not be watched: ")));
        }
    }

    public final void stopWatching() {
        AudioModeListener audioModeListener = this.modeListener;
        if (audioModeListener == null) {
            return;
        }
        // Cleared before removal, so the watcher counts as stopped even if removal throws.
        this.modeListener = null;
        try {
            Object systemService = this.context.getSystemService("audio");
            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
            if (audioManager != null) {
                audioManager.removeOnModeChangedListener(audioModeListener);
            }
        } catch (Exception e) {
            Log4.warn("AudioModeWatcher", KeyLogUtils.exceptionMessage(e, new StringBuilder("watching the audio mode could not be stopped: ")));
        }
    }
}
