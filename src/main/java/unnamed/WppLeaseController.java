/*
 * Holds at most one WppLease in currentLease, and lets writes reach the source stream only while
 * the controller is open and the writer's lease is current. Writes are serialized on writeLock,
 * while acquire, retire and release share leaseLock. The one-way closed flag ends all of them.
 * release is the single teardown path, used by a failed write, by retireLease without grace and by
 * outside callers.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Guards WPP writes to the HCT stream: only the current lease may write, and releasing the
 * controller retires the lease, closes the stream and completes {@link #closeSignal}.
 */
public final class WppLeaseController {
    /**
     * Read by isLeaseActive only when no lease is held, and set by retireLease.
     */
    public volatile boolean retired;
    public final WppStreamSource source;
    public final CoroutineScope scope;
    public final AtomicBoolean closed;
    public final AtomicReference currentLease;
    public final Object writeLock;
    public final Object leaseLock;
    public final CompletableDeferred closeSignal;

    public WppLeaseController(WppStreamSource source, CoroutineScope scope) {
        this.source = source;
        this.scope = scope;
        this.closed = new AtomicBoolean();
        currentLease = new AtomicReference<>();
        writeLock = new Object();
        leaseLock = new Object();
        closeSignal = CompletableDeferredKt.CompletableDeferred(null);
    }

    public static final void writeWithLease(WppLeaseController controller, WppLease lease, byte[] bytes) throws IOException {
        synchronized (controller.writeLock) {
            // A null lease skips the currency check, so such writes only need the controller to be
            // open.
            if (controller.closed.get() || lease != null && controller.currentLease.get() != lease) {
                throw new IOException("HCT WPP lease retired");
            }
            CoroutineScope scope = controller.scope;
            // The launched job lives only for this write and is cancelled in finally, whatever the
            // outcome.
            Job job = CoroutineUtil.launch(2, Dispatchers.getDefault(), scope, new ConnectionRecoveryContinuation(controller, null, 5));
            try {
                if (lease != null) {
                    if (bytes.length < 4) {
                        String message = "WPP header needs 4 bytes, got " + bytes.length;
                        throw new IllegalArgumentException(message);
                    }
                    // Bytes 2 and 3 form a big-endian value. For header bytes x, x, 0x00, 0x01 it
                    // is 1, and the lease is marked initSent.
                    int wireEpoch = (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
                    if (wireEpoch == 1) {
                        lease.initSent = true;
                    }
                }
                controller.source.outputStream().write(bytes);
                controller.source.outputStream().flush();
            } catch (Exception e) {
                // Any failed write tears the whole controller down.
                controller.release();
                throw e;
            } finally {
                job.cancel(null);
            }
        }
    }

    /** Releases the active lease and the source. Safe to call repeatedly. */
    public final void release() {
        synchronized (leaseLock) {
            // Only the first caller gets past this check; later calls return without closing
            // anything a second time.
            if (!closed.compareAndSet(false, true)) {
                return;
            }
            WppLease lease = (WppLease) currentLease.getAndSet(null);
            if (lease != null) {
                lease.released.set(true);
                lease.job.cancel(null);
            }
        }
        try {
            // The source is closed outside leaseLock and its errors are swallowed, so closeSignal
            // is completed even if close throws.
            source.close();
        } catch (Throwable ignored) {}
        closeSignal.complete(Unit.INSTANCE);
    }

    public final boolean isLeaseActive() {
        if (!closed.get()) {
            WppLease lease = (WppLease) currentLease.get();
            // With a lease held, the answer is the lease's graceAllowed flag; with none, it is the
            // controller's retired flag.
            if (lease != null ? lease.graceAllowed : retired) {
                return true;
            }
        }
        return false;
    }

    public final WppLease acquireLease(Function0 arm) {
        synchronized (leaseLock) {
            if (!closed.get()) {
                WppLease lease = new WppLease(this);
                AtomicReference currentLease = this.currentLease;
                do {
                    // The swap succeeds only when no lease is held. The loop retries only if a
                    // failed swap then finds the slot empty, and a held lease makes the method
                    // return null.
                    if (currentLease.compareAndSet(null, lease)) {
                        try {
                            arm.invoke();
                            return lease;
                        } catch (Throwable e) {
                            lease.close();
                            throw e;
                        }
                    }
                } while (currentLease.get() == null);
                return null;
            }
        }
        return null;
    }

    /**
     * Retires the current lease but keeps the source open while the controller is eligible for
     * that; otherwise releases everything.
     */
    public final void retireLease() {
        synchronized (leaseLock) {
            WppLease lease = (WppLease) currentLease.get();
            if (isLeaseActive()) {
                retired = true;
                if (lease != null) {
                    lease.retiredForGrace = true;
                }
                if (lease != null) {
                    lease.close();
                }
                return;
            }
            // release takes leaseLock again, which Java allows because monitors are reentrant.
            release();
        }
    }
}
