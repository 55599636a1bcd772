/*
 * Wraps an AbstractContinuation and forwards cancellation, context, completion and resume calls to
 * it unchanged. Only tryResumeWith adds behaviour, and that behaviour is tied to the Mutex.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class CancellableContinuationDelegate implements ResumableContinuation, ReceiverCallback {

    public final Mutex continuation;
    public final CancellableContinuationImpl delegateHandle;

    public CancellableContinuationDelegate(Mutex continuation, CancellableContinuationImpl delegateHandle) {
        this.continuation = continuation;
        this.delegateHandle = delegateHandle;
    }

    @Override
    public final void invokeOnCancellation(SegmentNode segment, int i) {
        delegateHandle.invokeOnCancellation(segment, i);
    }

    @Override
    public final CoroutineContext getContext() {
        return delegateHandle.context;
    }

    /**
     * Casts the value to UnitObject, which throws for any other type. It resumes the delegate with
     * a CancelHandler bound to the mutex instead of the given callback. A non-null token means the
     * resume took place, and the mutex owner is then cleared.
     */
    @Override
    public final AppIdentity tryResumeWith(Object obj, Function1 function1) {
        Unit unit = (Unit) obj;
        Mutex mutex = continuation;
        CancelHandler handler = new CancelHandler(mutex, this, 1);
        AppIdentity tryResumeWithException = delegateHandle.tryResumeWithException(unit, handler);
        if (tryResumeWithException != null) {
            Mutex.OWNER.set(mutex, null);
        }
        return tryResumeWithException;
    }

    @Override
    public final void completeSuspend(Object obj) {
        delegateHandle.completeSuspend(obj);
    }

    @Override
    public final void resumeWith(Object obj) {
        delegateHandle.resumeWith(obj);
    }
}
