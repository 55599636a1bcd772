/*
 * B3: the onboarding's "Test video" decodes the bundled H.264 clips, split into their access
 * units, on the screen's SurfaceView renderer, shows each clip as it starts, and sets the
 * resolution choice to the largest clip that played. A stand-in codec turns each access unit
 * into one output frame.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Display;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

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

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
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
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.onb_video_status);
        List<String> shown = new ArrayList<>();

        SurfaceReadyShadow.surface = new Surface(new SurfaceTexture(3));
        activity.findViewById(R.id.onb_video_test).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (!status.getText().toString().startsWith("Video works") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            String text = status.getText().toString();
            if (!text.isEmpty() && !shown.contains(text)) shown.add(text);
            Thread.sleep(10);
        }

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
}
