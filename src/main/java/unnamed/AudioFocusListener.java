/*
 * Audio focus listener where kind picks the log output: 0 logs the change together with its name
 * from FocusNames, 1 logs a CarPlay line, and any other kind does nothing.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public AudioFocusListener(int i) {
        this.kind = i;
    }

    private final void handleFocusEvent(int focusChange) {
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        switch (this.kind) {
            case 0:
                // FocusNames.names is looked up with the raw focusChange value, and the result is
                // cast to String.
                KeyLogUtils.logInfoBuilder(new StringBuilder("System audio focus changed: ").append(focusChange).append(' '), (String) FocusNames.names.get(focusChange));
                return;
            case 1:
                AppLog.info("CarPlayAudioFocus: focus change=" + focusChange);
                return;
            default:
                return;
        }
    }
}
