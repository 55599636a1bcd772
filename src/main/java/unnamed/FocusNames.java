/*
 * The names of Android's audio focus changes, by the value that OnAudioFocusChangeListener
 * receives, for the focus log lines.
 */
package unnamed;

import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

public final class FocusNames {
    public static final Map<Integer, String> names = new HashMap<>();

    static {
        names.put(AudioManager.AUDIOFOCUS_GAIN, "GAIN");
        names.put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, "GAIN_TRANSIENT");
        names.put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, "GAIN_TRANSIENT_EXCLUSIVE");
        names.put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "GAIN_TRANSIENT_MAY_DUCK");
        names.put(AudioManager.AUDIOFOCUS_LOSS, "LOSS");
        names.put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, "LOSS_TRANSIENT");
        names.put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, "LOSS_TRANSIENT_CAN_DUCK");
    }

    private FocusNames() {
    }
}
