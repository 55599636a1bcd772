/*
 * Grabs what a SurfaceView shows into a bitmap of the given size with PixelCopy (API 24 and up).
 * The copy reports on the main thread through a PixelCopyListener; capture waits up to 1 s for it
 * and returns null on failure or timeout.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ViewCapture {
    private ViewCapture() {
    }

    public static Bitmap capture(SurfaceView view, int width, int height) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BooleanHolder copied = new BooleanHolder();
        CountDownLatch latch = new CountDownLatch(1);
        PixelCopy.request(view, bitmap, new PixelCopyListener(copied, latch), new Handler(Looper.getMainLooper()));
        if (latch.await(1L, TimeUnit.SECONDS) && copied.value) {
            return bitmap;
        }
        return null;
    }
}
