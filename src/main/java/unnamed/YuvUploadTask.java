/*
 * Runs one YUV frame upload on the renderer and reports the outcome through a shared one-element
 * array and a latch. pendingFlag acts as a claim: only a run that moves it from 0 to 1 uploads,
 * and it ends at 2 once that upload finishes or fails. Code waiting for the result awaits
 * doneLatch before reading resultFlags[0].
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class YuvUploadTask implements Runnable {
    public final AtomicInteger pendingFlag;
    public final SurfaceInfo renderer;
    public final CountDownLatch doneLatch;
    public final boolean[] resultFlags;
    public final int width;
    public final int height;
    public final ByteBuffer yPlane;
    public final int yStride;
    public final ByteBuffer uPlane;
    public final int uStride;
    public final ByteBuffer vPlane;
    public final int vStride;
    public final long timestamp;

    public YuvUploadTask(AtomicInteger pendingFlag, SurfaceInfo renderer, CountDownLatch doneLatch,
                         boolean[] resultFlags, int width, int height, ByteBuffer yPlane, int yStride, ByteBuffer uPlane, int uStride, ByteBuffer vPlane, int vStride, long timestamp) {
        this.pendingFlag = pendingFlag;
        this.renderer = renderer;
        this.doneLatch = doneLatch;
        this.resultFlags = resultFlags;
        this.width = width;
        this.height = height;
        this.yPlane = yPlane;
        this.yStride = yStride;
        this.uPlane = uPlane;
        this.uStride = uStride;
        this.vPlane = vPlane;
        this.vStride = vStride;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        boolean[] resultBox = resultFlags;
        int frameWidth = width;
        int frameHeight = height;
        ByteBuffer planeY = yPlane;
        int strideY = yStride;
        ByteBuffer planeU = uPlane;
        int strideU = uStride;
        ByteBuffer planeV = vPlane;
        int strideV = vStride;
        long ptsUs = timestamp;
        SurfaceInfo target = renderer;

        Objects.requireNonNull(target);
        // A task that loses the claim, because the flag is already 1 or 2, leaves resultFlags
        // untouched and only releases the latch.
        int granted = pendingFlag.compareAndSet(0, 1) ? 1 : 0;
        if (granted == 0) {
            doneLatch.countDown();
            return;
        }
        try {
            Objects.requireNonNull(planeY);
            Objects.requireNonNull(planeU);
            Objects.requireNonNull(planeV);
            // Null planes throw here inside the try, so they are reported as a failed upload
            // instead of escaping from run.
            resultBox[0] = target.uploadYuv(frameWidth, frameHeight, planeY, strideY, planeU, strideU, planeV, strideV, ptsUs);
        } catch (Exception e) {
            Log4.error("GlProjectionView: direct YUV upload failed", e);
            resultBox[0] = false;
        } finally {
            // The finally block counts the latch down on both the success and the failure path, so
            // a waiter is released by this run either way.
            pendingFlag.set(2);
            doneLatch.countDown();
        }
    }
}
