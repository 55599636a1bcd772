/*
 * One purge of the platform's saved (persistent) Wi-Fi Direct profiles for a group rotation
 * (PersistentGroupRotation). It holds the rotation's still-current check (WifiDirectTask3), the
 * callback that hears how the purge ended (GestureSettingCallback) and the timeout that ends it
 * when the hidden listener never answers. It ends once: by finish, abort or the timeout; the
 * callback then runs on the manager's handler with the outcome.
 */
package unnamed;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PurgeLock {
    public final Handler handler;
    public final Function0 stillCurrent;
    public final Function1 onEnded;
    /** Posted 3 s ahead by the rotation: a purge still open then ends as timed out. */
    public final Runnable timeout = () -> abort("timed out");
    private boolean ended;

    public PurgeLock(Handler handler, Function0 stillCurrent, Function1 onEnded) {
        this.handler = handler;
        this.stillCurrent = stillCurrent;
        this.onEnded = onEnded;
    }

    /** True while the purge has not ended and its rotation is still the manager's current request. */
    public boolean isActive() {
        synchronized (this) {
            if (this.ended) {
                return false;
            }
        }
        return ((Boolean) this.stillCurrent.invoke()).booleanValue();
    }

    /** Ends the purge without it having run to the end, saying why. */
    public void abort(String reason) {
        finish("aborted: " + reason);
    }

    /** Ends the purge with its outcome; later calls do nothing. */
    public void finish(String outcome) {
        synchronized (this) {
            if (this.ended) {
                return;
            }
            this.ended = true;
        }
        this.handler.removeCallbacks(this.timeout);
        this.handler.post(() -> this.onEnded.invoke(outcome));
    }
}
