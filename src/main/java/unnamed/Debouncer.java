/*
 * Coalesces bursts of calls: create gives a Runnable that, each time it runs, puts the action off
 * until delayMillis have passed without another run, then runs it once on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class Debouncer implements Runnable {
    public final long delayMillis;
    public final Runnable action;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private Debouncer(long delayMillis, Runnable action) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    public static Debouncer create(long delayMillis, Runnable action) {
        return new Debouncer(delayMillis, action);
    }

    @Override
    public void run() {
        this.handler.removeCallbacks(this.action);
        this.handler.postDelayed(this.action, this.delayMillis);
    }
}
