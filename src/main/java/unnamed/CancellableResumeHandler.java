/*
 * Cancels a suspended continuation once the job it waits on completes with a cause. invoke only
 * adapts the completion callback to onCancellation. For a reusable continuation, onCancellation
 * first settles the intercepted continuation's reusable-state slot with atomic compare-and-set
 * loops. Only then does it cancel. The child is detached only when the continuation is not
 * reusable.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CancellableResumeHandler extends CompletionHandlerNode {
    public final SuspendedContinuation continuation;

    public CancellableResumeHandler(SuspendedContinuation suspendedContinuation) {
        this.continuation = suspendedContinuation;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast without a check, so callers must pass a Throwable or null.
        onCancellation((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final void onCancellation(Throwable th) {
        CompletableDeferred job;
        boolean z;
        job = getJob();
        SuspendedContinuation continuation = this.continuation;
        Throwable cause = continuation.getCancellationCause(job);
        // Reusable continuations share state with a claimer, so the slot must be settled before
        // cancelling.
        if (continuation.isReusable()) {
            Continuation continuation2 = continuation.delegate;
            continuation2.getClass();
            InterceptedContinuation dispatched = (InterceptedContinuation) continuation2;
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = InterceptedContinuation.reusableStateUpdater;
            // Hand the cause to a claimed reusable continuation, or release an unclaimed one before cancelling.
            claimLoop:
            while (true) {
                Object obj = atomicReferenceFieldUpdater.get(dispatched);
                MarkerSymbol claimed = CarPlayResult.reusableClaimed;
                // When the slot holds the claim marker, swapping in the cause hands cancellation
                // to the claimer, and this handler returns without cancelling.
                if (java.util.Objects.equals(obj, claimed)) {
                    while (true) {
                        if (atomicReferenceFieldUpdater.compareAndSet(dispatched, claimed, cause)) {
                            z = true;
                            break;
                        } else if (atomicReferenceFieldUpdater.get(dispatched) != claimed) {
                            z = false;
                            break;
                        }
                    }
                    if (z) {
                        return;
                    }
                } else if (obj instanceof Throwable) {
                    // A Throwable already in the slot means a cause was delivered earlier, so
                    // there is nothing more to do.
                    return;
                } else {
                    // Any other value is cleared to null. If the slot changed in between, the
                    // outer loop re-reads it and decides again.
                    while (true) {
                        if (atomicReferenceFieldUpdater.compareAndSet(dispatched, obj, null)) {
                            break claimLoop;
                        }
                        if (atomicReferenceFieldUpdater.get(dispatched) != obj) {
                            break;
                        }
                    }
                }
            }
        }
        continuation.cancel(cause);
        if (continuation.isReusable()) {
            return;
        }
        // Detaching is skipped for reusable continuations, which return just above.
        continuation.detachChild();
    }
}
