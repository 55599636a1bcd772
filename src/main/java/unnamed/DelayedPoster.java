/*
 * Posts a DelayedTaskQueue's task on its handler after a delay in milliseconds.
 */
package unnamed;

import android.os.Handler;

public final class DelayedPoster {
    public final Handler handler;

    public DelayedPoster(Handler handler) {
        this.handler = handler;
    }

    public boolean invoke(Runnable runnable, long delayMs) {
        return this.handler.postDelayed(runnable, delayMs);
    }
}
