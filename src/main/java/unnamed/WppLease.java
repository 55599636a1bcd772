/*
 * One session's right to write WPP frames through a WppLeaseController: only the controller's
 * current lease may write. initSent tells that the session's opening frame (epoch 1) went out;
 * graceAllowed lets the controller keep its stream open when the lease is retired. Closing the lease
 * (once) cancels the work started under it and frees the controller for the next lease.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

public final class WppLease implements java.io.Closeable {
    public final WppLeaseController controller;
    public final AtomicBoolean released = new AtomicBoolean();
    /** Parent of the work done under this lease; cancelled when the lease ends. */
    public final CompletableJob job = JobKt.Job(null);
    public volatile boolean initSent;
    public volatile boolean graceAllowed;
    public volatile boolean retiredForGrace;

    public WppLease(WppLeaseController controller) {
        this.controller = controller;
    }

    public void close() {
        if (!released.compareAndSet(false, true)) return;
        controller.currentLease.compareAndSet(this, null);
        job.cancel(null);
    }
}
