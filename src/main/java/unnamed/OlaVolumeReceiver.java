/*
 * Turns music volume steps made on the dash into volume keys for the phone. Arming happens only
 * when the auto-volume setting is on and an AudioManager is available. It saves the current music
 * volume, moves it to half the maximum and registers for volume-change broadcasts. Each step away
 * from the middle sends a key, then the volume is snapped back to the middle so the next step can
 * be seen. A non-null context marks the armed state, and stopListening restores the saved volume.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

/**
 * Turns music volume steps of the dash into volume keys for the phone and
 * snaps the dash volume back to its middle.
 */
public final class OlaVolumeReceiver extends BroadcastReceiver implements DynavinOwner {
    public Context context;
    public AudioManager audioManager;
    /**
     * -1 until armed. Example: a maximum of 15 gives a middle of 7.
     */
    public int midVolume = -1;
    /**
     * -1 means nothing was captured, and the restore is skipped.
     */
    public int savedVolume = -1;
    /**
     * Always true here; isSticky reports it.
     */
    public final boolean sticky;

    public OlaVolumeReceiver() {
        sticky = true;
    }

    /**
     * Flag 0 changes the volume without showing UI. A SecurityException is logged instead of
     * thrown, so arming and snap-back go on without it.
     */
    public static void setDashVolume(AudioManager audio, int volume) {
        try {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (SecurityException e) {
            AppLog.warn("OlaVolumeReceiver: could not set the dash volume: " + e.getMessage());
        }
    }

    @Override
    public final void stopListening() {
        Context ctx = this.context;
        // Not armed, so a repeated stop does nothing.
        if (ctx == null) {
            return;
        }
        this.context = null;
        try {
            ctx.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            AppLog.warn("OlaVolumeReceiver: was not registered: " + e.getMessage());
        }
        // Put the dash volume back to where it was before arming
        AudioManager audio = this.audioManager;
        if (audio != null) {
            int saved = this.savedVolume;
            if (saved >= 0) {
                setDashVolume(audio, saved);
            }
        }
        this.audioManager = null;
    }

    @Override
    public final void sendKeyState(Context context, int keyCode, boolean down, int flags, String source, Long eventTime) {
        KeyLogUtils.broadcastKey(context, keyCode, down, flags, source, eventTime);
    }

    @Override
    public final boolean usesKeyMappings() {
        return false;
    }

    @Override
    public final boolean isSupported(Context context) {
        // Supported only if that package is installed; any throwable, including a missing package,
        // means unsupported.
        try {
            context.getPackageManager().getPackageInfo("com.olaelectric.hmiclient", 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public final void startListening(Context context) {
        if (this.context == null) {
            // With the setting off nothing is armed and context stays null, so a later start tries
            // again.
            if (!ServiceContainer.from(context).settings.getAutoOlaVolume()) {
                AppLog.info("OlaVolumeReceiver: volume stays on the dash");
                return;
            }
            // Without an AudioManager the receiver silently stays unarmed.
            Object systemService = context.getSystemService("audio");
            AudioManager audio;
            if (systemService instanceof AudioManager) {
                audio = (AudioManager) systemService;
            } else {
                audio = null;
            }
            if (audio != null) {
                // The current volume is saved before it is moved to the middle, so stopListening
                // can restore it.
                savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                midVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                setDashVolume(audio, midVolume);
                ContextCompat.registerReceiver(context, this, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), null, null, ContextCompat.RECEIVER_EXPORTED);
                // context and audioManager are stored only after registration, marking the
                // receiver as armed.
                this.context = context;
                audioManager = audio;
                AppLog.info("OlaVolumeReceiver: armed (mid=" + midVolume + ", restore=" + savedVolume + ")");
            }
        }
    }

    @Override
    public final void dispatchKey(Context context, int keyCode, int mappedKeyCode, String source, Long eventTime) {
        KeyLogUtils.broadcastKeyPress(this, context, keyCode, mappedKeyCode, source, eventTime);
    }

    @Override
    public final boolean isSticky() {
        return sticky;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only music stream changes count; missing extras read as -1 and are ignored below.
        if (intent != null && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
            int previous = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
            int current = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
            int mid = this.midVolume;
            Integer keyCode = null;
            // The middle itself is no step, otherwise the snap-back would trigger the next one
            if (previous >= 0 && current >= 0 && current != previous && current != mid) {
                // Example: with a middle of 7, a change from 7 to 8 sends VOLUME_UP. The snap-back
                // then reports 8 to 7, which lands on the middle and is ignored.
                keyCode = current > previous ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            }
            if (keyCode != null) {
                int code = keyCode;
                // While suspended there is neither a key nor a snap-back, so the dash keeps the
                // new volume.
                if (!VideoFocusState.suspended) {
                    // The setting is checked again on each event, so turning it off stops
                    // forwarding at once.
                    if (ServiceContainer.from(context).settings.getAutoOlaVolume()) {
                        AppLog.info("OlaVolumeReceiver: dash volume step, sending keycode " + code + " to the phone");
                        KeyLogUtils.sendKey(this, context, code, 0, "carkey-ola", SystemClock.uptimeMillis(), 4);
                        AudioManager audio = this.audioManager;
                        if (audio != null) {
                            setDashVolume(audio, this.midVolume);
                        }
                    }
                }
            }
        }
    }
}
