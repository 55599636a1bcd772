/*
 * The listener AudioModeWatcher registers with AudioManager: each audio mode change (normal,
 * ringtone, in call, in communication) goes to the watcher's callback as the mode number.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    public final AudioModeWatcher watcher;

    public AudioModeListener(AudioModeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onModeChanged(int mode) {
        watcher.callback.invoke(mode);
    }
}
