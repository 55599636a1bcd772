/*
 * B3: the onboarding video preflight reads the frame number that each reference clip paints as a
 * 4x2 grid of light and dark cells in its lower-right corner; a captured frame gives back that
 * number, and a grid without enough contrast or a number past the clip's end gives none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPreflightMarkerTest {
    private static final PreflightClip CLIP_720P = new PreflightClip("h264-720p", 0, VideoCodec2.H264, 1280, 720);

    /** Paints the marker the way a 720p clip carries it: cells of 29 px every 32 px from (1107, 500). */
    private static Bitmap frameShowing(int code, int light, int dark) {
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(dark, dark, dark));
        for (int bit = 0; bit < 8; bit++) {
            int grey = (code & (1 << bit)) != 0 ? light : dark;
            int[] cell = new int[29 * 29];
            java.util.Arrays.fill(cell, Color.rgb(grey, grey, grey));
            frame.setPixels(cell, 0, 29, 1107 + (bit % 4) * 32, 500 + (bit / 4) * 32, 29, 29);
        }
        return frame;
    }

    @Test
    public void readsTheFrameNumberFromTheMarkerGrid() {
        assertEquals(Integer.valueOf(37), VideoPreflightRunner2.readMarker(frameShowing(37, 230, 20), CLIP_720P, null));
        // The first frame shows an all-dark grid, which reads as 0.
        assertEquals(Integer.valueOf(0), VideoPreflightRunner2.readMarker(frameShowing(0, 230, 20), CLIP_720P,
                new ContentRect(0, 0, 1280, 720)));
        // Light and dark cells only 40 apart are not trusted.
        assertNull(VideoPreflightRunner2.readMarker(frameShowing(37, 150, 110), CLIP_720P, null));
        // Clips hold 150 frames, so a code of 200 is no frame number.
        assertNull(VideoPreflightRunner2.readMarker(frameShowing(200, 230, 20), CLIP_720P, null));
    }
}
