/*
 * One purge of the persistent Wi-Fi Direct groups in a group rotation (PersistentGroupRotation):
 * the hidden request, its timeout and the per-profile reporters (PurgeStatusReporter) all end
 * here (PersistentGroupInfoHandler reports the hidden deletes), and only the first of them
 * counts. report finishes it under lock, takes the timeout off the handler and, while the
 * rotation is still the current one (stillCurrent), hands the status line to onDone. abort and
 * the timeout finish it the same way with their reason.
 */
package unnamed;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PurgeLock {
    public final Object lock = new Object();
    public final Handler handler;
    public final Function0 stillCurrent;
    public final Function1 onDone;
    /** Set by the first report; later reports are dropped. Read and written under lock. */
    public boolean finished;
    /** Posted by the rotation; ends the purge when the listener never answers. */
    public final Runnable timeout = () -> abort("timed out");

    public PurgeLock(Handler handler, Function0 stillCurrent, Function1 onDone) {
        this.handler = handler;
        this.stillCurrent = stillCurrent;
        this.onDone = onDone;
    }

    /** Whether the purge still waits for its outcome. */
    public boolean isActive() {
        synchronized (lock) {
            return !finished;
        }
    }

    public void abort(String reason) {
        report(reason);
    }

    public void report(String status) {
        synchronized (lock) {
            if (finished) {
                return;
            }
            finished = true;
        }
        handler.removeCallbacks(timeout);
        if (Boolean.TRUE.equals(stillCurrent.invoke())) {
            onDone.invoke(status);
        }
    }
}
