package com.evtavan.openheadunit.aap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.welt.openheadunit.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ServiceContainer;

/** Settings > Loading screen: the chosen video shows over the projection until the phone's first frame. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class ProjectionLoadingScreenTest {
    @Test
    public void loadingVideoPlaysUntilTheFirstFrameAndGivesWayOnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getFilesDir(), "loading_video");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        }
        ServiceContainer.from(context).settings.getPreferences().edit()
                .putBoolean("loading-screen-enabled", true).putString("loading-screen-video", clip.getAbsolutePath()).commit();

        AapProjectionActivity activity = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.loading_overlay);
        VideoView video = activity.findViewById(R.id.loading_video);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(clip.getAbsolutePath(), Shadows.shadowOf(video).getVideoPath());

        // A clip the player cannot play leaves the spinner alone on the overlay.
        Shadows.shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The phone's first rendered frame takes the overlay away.
        VideoDecoder decoder = activity.getVideoDecoder();
        decoder.publishDecoded(1, null, Thread.currentThread(), decoder.feedGeneration);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
