/*
 * Reacts to a MediaPlayer finishing preparation. The field kind picks one of two paths. With kind
 * 0 it sizes the video view inside its container for AapProjectionActivity. With any other value
 * it hands every captured value to MainActivity.onLoadingVideoPrepared. All settings are fixed at
 * construction, and target must match the path kind selects, or the cast fails.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.MainActivity;


public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * With 0, target must be an AapProjectionActivity. With any other value it must be an
     * AppSettings.
     */
    public final int kind;

    public final Object target;

    public final View container;

    public final VideoView videoView;

    /**
     * When true, the video's width-to-height ratio is kept. When false, the view fills the
     * container.
     */
    public final boolean keepAspect;

    /**
     * Multiplies both final dimensions on either branch, so 1.0 keeps the fitted size.
     */
    public final float scale;

    public VideoPreparedListener(Object target, View container, VideoView videoView, boolean keepAspect, float scale, int kind) {
        this.kind = kind;
        this.target = target;
        this.container = container;
        this.videoView = videoView;
        this.keepAspect = keepAspect;
        this.scale = scale;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0: {
                final AapProjectionActivity aapProjectionActivity = (AapProjectionActivity) this.target;
                final View view = this.container;
                final View videoSurface = this.videoView;
                final boolean keepRatio = this.keepAspect;
                final float scaleFactor = this.scale;
                // Looping follows the saved preference and defaults to true when it is unset.
                // Sound is always muted.
                mediaPlayer.setLooping(aapProjectionActivity.getSettings().getPreferences().getBoolean("loading-screen-loop-video", true));
                mediaPlayer.setVolume(0.0f, 0.0f);
                try {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    if (view != null) {
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // A container that has not been laid out yet reports 0, so the view's size
                        // is left as it was.
                        if (width > 0 && height > 0) {
                            ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
                            // This cast assumes the view's parent is a FrameLayout. Any other type
                            // throws, and the catch below logs the error.
                            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;

                            // A video that reports 0 for width or height cannot give a ratio, so
                            // it takes the fill branch.
                            if (keepRatio && videoWidth > 0 && videoHeight > 0) {
                                float videoW = videoWidth;
                                float videoH = videoHeight;
                                // Take a 1000x600 container and a 1920x1080 video. The video ratio
                                // 1.778 beats the container's 1.667, so height becomes 562 and
                                // width stays 1000. With scale 0.9 the view is 900x505.
                                if ((videoW / videoH) > ((float) width / height)) {
                                    // Fit by width
                                    height = (int) (width / (videoW / videoH));
                                } else {
                                    // Fit by height
                                    width = (int) (height * (videoW / videoH));
                                }
                                layoutParams2.width = (int) (width * scaleFactor);
                                layoutParams2.height = (int) (height * scaleFactor);
                            } else {
                                // Fill the container, then scale
                                layoutParams2.width = (int) (width * scaleFactor);
                                layoutParams2.height = (int) (height * scaleFactor);
                            }

                            // Centering keeps a fitted or scaled-down view in the middle of the
                            // container.
                            layoutParams2.gravity = android.view.Gravity.CENTER;
                            videoSurface.setLayoutParams(layoutParams2);
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged rather than rethrown, so the video keeps playing at
                    // its current size.
                    KeyLogUtils.logWarningException(e, new StringBuilder("Could not resize video: "));
                }
                return;
            }
            default:
                // The target is cast to AppSettings here, so every kind other than 0 needs an
                // AppSettings target.
                MainActivity.onLoadingVideoPrepared((AppSettings) this.target, this.container, this.videoView, this.keepAspect, this.scale, mediaPlayer);
                return;
        }
    }
}
