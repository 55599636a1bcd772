/*
 * Speed-dependent volume for the GPS listener: the speed-volume-mode setting (a QualityLevel code)
 * says how many km/h make one volume step and how many steps at most; currentStep counts the steps
 * taken. A step goes to the phone as a volume key while volume keys go to the phone, else to this
 * unit's music stream. closed is set when neither can be reached.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public final class RefCounter {
    public final Context context;
    public final AppSettings settings;
    public int currentStep;
    public boolean usePhone;
    public boolean closed;

    public RefCounter(Context context) {
        this.context = context;
        this.settings = ServiceContainer.from(context).settings;
    }

    public static QualityLevel mode(AppSettings settings) {
        Object level = QualityLevel.byValue.get(settings.getPreferences().getInt("speed-volume-mode", 0));
        return level instanceof QualityLevel ? (QualityLevel) level : QualityLevel.OFF;
    }

    /** One volume step up or down; false when it could not be applied. */
    public boolean applyVolumeStep(boolean increase) {
        int keyCode = increase ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
        if (usePhone) {
            KeyLogUtils.broadcastKey(context, keyCode, true, keyCode, "speed-volume", null);
            KeyLogUtils.broadcastKey(context, keyCode, false, keyCode, "speed-volume", null);
            return true;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            closed = true;
            return false;
        }
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        return true;
    }
}
