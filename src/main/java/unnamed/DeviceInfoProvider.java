/*
 * The context that the CarPlay audio sink (the StateHolder that AapServiceAction builds for the
 * box and the wireless manager) describes its device from, and the media audio focus that the sink
 * holds while a CarPlay session plays.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class DeviceInfoProvider {
    public final Context context;
    /** The focus request held while CarPlay audio plays; null when none is held. */
    private AudioFocusRequest focus;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    /** Takes the media audio focus for CarPlay's audio, once; later calls keep the held request. */
    public synchronized void requestFocus() {
        if (focus != null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setOnAudioFocusChangeListener(new AudioFocusListener(1))
                .build();
        int result = audioManager.requestAudioFocus(request);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focus = request;
        }
        AppLog.info("CarPlay: audio focus " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "refused"));
    }

    /** Gives the held audio focus back, if any. */
    public synchronized void abandonFocus() {
        AudioFocusRequest request = focus;
        focus = null;
        if (request == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocusRequest(request);
        }
    }
}
