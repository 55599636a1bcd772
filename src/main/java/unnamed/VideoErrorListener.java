/*
 * Handles any playback error of the custom loading video by logging it and telling the projection
 * activity the video is done. The error codes are ignored, and returning true marks the error
 * handled, so MediaPlayer does not also call its completion listener.
 */
package unnamed;

import android.media.MediaPlayer;

import com.evtavan.openheadunit.aap.AapProjectionActivity;


public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final AapProjectionActivity activity;

    public VideoErrorListener(AapProjectionActivity aapProjectionActivity) {
        this.activity = aapProjectionActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        AapProjectionActivity projectionActivity = this.activity;
        Log4.error("Error playing custom loading video");
        projectionActivity.onLoadingVideoDone();
        return true;
    }
}
