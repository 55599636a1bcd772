/*
 * Takes a DelayedActionScheduler's posted task back off its handler.
 */
package unnamed;

import android.os.Handler;

public final class CancelCallback {
    public final Handler handler;

    public CancelCallback(Handler handler) {
        this.handler = handler;
    }

    public void remove(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }
}
