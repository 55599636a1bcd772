/*
 * PixelCopy completion callback. It records success in the holder, where result 0 is
 * PixelCopy.SUCCESS, and then counts down the latch. Because the write happens before countDown, a
 * thread returning from await on that latch sees the stored result.
 */
package unnamed;

import android.view.PixelCopy;

import java.util.concurrent.CountDownLatch;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final BooleanHolder holder;
    public final CountDownLatch latch;

    public PixelCopyListener(BooleanHolder holder, CountDownLatch latch) {
        this.holder = holder;
        this.latch = latch;
    }

    public final void onPixelCopyFinished(int copyResult) {
        holder.value = (copyResult == 0);
        latch.countDown();
    }
}
