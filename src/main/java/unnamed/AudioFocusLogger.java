/*
 * Logs each audio focus change code and does nothing else; playback is never paused, ducked or
 * resumed here.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioFocusLogger implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public final void onAudioFocusChange(int focusChange) {
        Log4.i("AapAudio: playback audio focus changed: " + focusChange);
    }
}
