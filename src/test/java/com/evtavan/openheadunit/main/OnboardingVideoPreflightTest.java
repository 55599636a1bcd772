/*
 * The onboarding's "Test video" decodes the bundled H.264 clips, split into their access
 * units, on the screen's SurfaceView renderer, shows each clip as it starts, and sets the
 * resolution choice to the largest clip that played; a decoder that shows no frame fails the test
 * with the clip and the reason. Settings > Video > "Test video" runs the settings preflight on each
 * renderer and stores what it recommends. A stand-in codec turns each access unit into one output
 * frame, and a stand-in screen shows the frame number of the decoder's last frame.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Display;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import unnamed.AppSettings;
import unnamed.PreflightDecoder;
import unnamed.RendererType;
import unnamed.VideoPreflightMarkerTest;
import unnamed.VideoPreflightRunner;
import unnamed.VideoResolution;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OnboardingVideoPreflightTest.ActivityDisplayShadow.class, OnboardingVideoPreflightTest.SurfaceReadyShadow.class})
public class OnboardingVideoPreflightTest {
    /** Robolectric's activity contexts carry no display; on a device the activity's is the default one. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ActivityDisplayShadow extends ShadowContextImpl {
        @Implementation
        protected Display getDisplay() {
            return ShadowDisplay.getDefaultDisplay();
        }
    }

    /** The system's side of a SurfaceView: its holder hands out the surface the window made. */
    @Implements(SurfaceView.class)
    public static class SurfaceReadyShadow extends ShadowSurfaceView {
        static Surface surface;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** The screen's side of a frame capture: the settings preflight's decoder shows the number of its last frame. */
    @Implements(PixelCopy.class)
    public static class ShownFrameShadow {
        @Implementation
        protected static void request(SurfaceView source, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            PreflightDecoder shown = VideoPreflightRunner.Companion.getCachedInstance();
            long frame = shown == null ? 0 : Math.max(0, Math.min(shown.getDecoder().renderedFrames - 1, 149));
            VideoPreflightMarkerTest.paintMarker(dest, 800, 480, (int) frame, 230, 20);
            handler.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
        }
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
    }

    /** The wizard at its "How it starts" step, which holds the video test. */
    private static OnboardingActivity openVideoStep() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.onb_next).performClick();
        activity.findViewById(R.id.onb_next).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper and its clock along until the text starts with one of the prefixes; returns each text it showed. */
    private static List<String> waitFor(TextView text, String... prefixes) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            String now = text.getText().toString();
            if (!now.isEmpty() && !shown.contains(now)) shown.add(now);
            for (String prefix : prefixes) {
                if (now.startsWith(prefix)) return shown;
            }
            Thread.sleep(5);
        }
        return shown;
    }

    @Test
    public void testVideoPlaysTheClipsAndPicksTheLargestResolution() throws Exception {
        List<Integer> unitSizes = new ArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 16, (in, out) -> {
            synchronized (unitSizes) {
                unitSizes.add(in.remaining());
            }
            out.put(new byte[16]);
        }));
        OnboardingActivity activity = openVideoStep();
        TextView status = activity.findViewById(R.id.onb_video_status);

        SurfaceReadyShadow.surface = new Surface(new SurfaceTexture(3));
        activity.findViewById(R.id.onb_video_test).performClick();
        List<String> shown = waitFor(status, "Video works", "Video test failed");

        assertEquals("Video works up to 1080p; resolution set to match", status.getText().toString());
        assertTrue(shown.toString(), shown.contains("Testing h264-480p on SURFACE (1 of 3)"));
        assertTrue(shown.toString(), shown.contains("Testing h264-1080p on SURFACE (3 of 3)"));
        MaterialButtonToggleGroup resolution = activity.findViewById(R.id.onb_resolution);
        assertEquals(resolution.getChildAt(3).getId(), resolution.getCheckedButtonId());
        assertEquals(3, activity.settings.getPreferences().getInt("resolution", 0));
        // Units go to the codec as whole access units: each clip's first holds its parameter sets
        // and the whole key picture, not a lone parameter-set NAL.
        synchronized (unitSizes) {
            assertTrue(unitSizes.toString(), unitSizes.size() >= 3 && unitSizes.get(0) > 1000);
        }
    }

    @Test
    public void aDecoderThatShowsNoFrameFailsTheTestNamingTheClipAndWhy() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 16, (in, out) -> { }));
        OnboardingActivity activity = openVideoStep();
        TextView status = activity.findViewById(R.id.onb_video_status);

        SurfaceReadyShadow.surface = new Surface(new SurfaceTexture(3));
        activity.findViewById(R.id.onb_video_test).performClick();
        waitFor(status, "Video works", "Video test failed");

        assertEquals("Video test failed: h264-480p: the decoder showed no frame", status.getText().toString());
        assertEquals(0, activity.settings.getPreferences().getInt("resolution", 0));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShownFrameShadow.class)
    public void settingsVideoTestStoresItsRecommendation() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 16, (in, out) -> out.put(new byte[16])));
        Context context = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        SurfaceReadyShadow.surface = new Surface(new SurfaceTexture(3));
        SettingsScreensTest.row(activity, context.getString(R.string.settings_video_test)).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        waitFor(message, "Set to", "Video test failed");

        // The 480p clip plays on the first renderer tried (the optimizer's SurfaceView goes first),
        // and the optimizer gives an 800x480 screen 160 dpi.
        assertEquals("Set to H.264 at 480p on Hardware (MediaCodec), 160 dpi", message.getText().toString());
        AppSettings settings = new AppSettings(context);
        assertEquals(VideoResolution._800x480.id, settings.getResolutionId());
        assertEquals(RendererType.SURFACE, settings.getRenderer());
        assertEquals(160, settings.getDpi());
        assertEquals("h264", settings.getVideoCodec());
    }
}
