/*
 * The onboarding video preflight reads the frame number that each reference clip paints as a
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

    private static Bitmap frameShowing(int code, int light, int dark) {
        return paintMarker(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888), 1280, 720, code, light, dark);
    }

    /**
     * Paints the marker the way a clip carries it, scaled to the frame: a 4x2 grid of cells of 44 px
     * every 48 px at 1080 lines, from 260 px left of the clip's right edge and 330 px above its bottom
     * (a 720p clip: cells of 29 px every 32 px from (1107, 500)).
     */
    public static Bitmap paintMarker(Bitmap frame, int clipWidth, int clipHeight, int code, int light, int dark) {
        frame.eraseColor(Color.rgb(dark, dark, dark));
        double scale = clipHeight / 1080.0;
        double sx = frame.getWidth() / (double) clipWidth;
        double sy = frame.getHeight() / (double) clipHeight;
        long cell = Math.round(44 * scale);
        long pitch = Math.round(48 * scale);
        long left = clipWidth - Math.round(260 * scale);
        long top = clipHeight - Math.round(330 * scale);
        for (int bit = 0; bit < 8; bit++) {
            int grey = (code & (1 << bit)) != 0 ? light : dark;
            int w = (int) (cell * sx);
            int h = (int) (cell * sy);
            int[] pixels = new int[w * h];
            java.util.Arrays.fill(pixels, Color.rgb(grey, grey, grey));
            frame.setPixels(pixels, 0, w, (int) ((left + bit % 4 * pitch) * sx), (int) ((top + bit / 4 * pitch) * sy), w, h);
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
