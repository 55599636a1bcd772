/*
 * Posted by CarPlayNativeActivity.reportSize after its container was laid out at a new size: sizes
 * the projection surface's buffer to the container (kind 1), which hands the surface to the decoder
 * again and asks the phone for a fresh keyframe through onSurfaceChanged.
 */
package unnamed;

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;

public final class SizeReportRunnable implements Runnable {
    public final int width;
    public final int height;
    public final CarPlayNativeActivity activity;
    public final int kind;

    public SizeReportRunnable(int width, int height, CarPlayNativeActivity activity, int kind) {
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.projectionView == null) {
            return;
        }
        Log4.info("CarPlayNative: container " + width + "x" + height);
        activity.projectionView.setSurfaceSize(width, height);
    }
}
