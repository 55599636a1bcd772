/*
 * Takes a DelayedTaskQueue's posted task back off its handler.
 */
package unnamed;

import android.os.Handler;

public final class CallbackRemover {
    public final Handler handler;

    public CallbackRemover(Handler handler) {
        this.handler = handler;
    }

    public void remove(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }
}
