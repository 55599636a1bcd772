/*
 * Coroutine that resumes its delegate directly on the current thread while swapping thread context
 * in and out. The constructor makes sure the context holds CoroutineKey. When the delegate has no
 * dispatcher, it also records the context and a saved value in a per-thread slot. onCompleted
 * restores that saved value, then switches to the delegate's context around resumeWith and
 * switches back. It skips switching back when a nested undispatched coroutine reports its slot
 * empty.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.Pair;

public final class UndispatchedCoroutine extends ScopedCoroutine {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal threadLocal;

    public UndispatchedCoroutine(Continuation delegate, CoroutineContext context) {
        super(delegate, context.transform(CoroutineKey.INSTANCE) != null ? context : context.andThen(CoroutineKey.INSTANCE));
        this.threadLocal = new ThreadLocal();
        if (!(delegate.getContext().transform(DispatcherKey.KEY) instanceof AbstractCoroutineDispatcher)) {
            Object threadLocalValue = ServiceContainer.updateContext(context, null);
            ServiceContainer.restoreContext(context, threadLocalValue);
            setThreadLocal(context, threadLocalValue);
        }
    }

    public final boolean tryRestoreThreadLocal() {

        // False only when a value was recorded at some point but this thread holds none; the slot
        // is cleared either way.
        boolean v0 = this.threadLocalIsSet && this.threadLocal.get() == null;
        this.threadLocal.remove();
        return !v0;
    }


    public final void setThreadLocal(CoroutineContext context, Object value) {
        this.threadLocalIsSet = true;
        threadLocal.set(new Pair(context, value));
    }

    @Override
    public final void onCompleted(Object result) {
        // restore the context saved for this thread before resuming the delegate
        Pair pair;
        if (this.threadLocalIsSet) {
            pair = (Pair) this.threadLocal.get();
            if (pair != null) {
                ServiceContainer.restoreContext((CoroutineContext) pair.getFirst(), pair.getSecond());
            }
            this.threadLocal.remove();
        }
        Object unwrapped = AaConnectionUtils.unwrapResult(result);
        Continuation v0 = this.delegate;
        CoroutineContext v2 = v0.getContext();
        UndispatchedCoroutine v4 = null;
        Object v3 = ServiceContainer.updateContext(v2, null);
        // With NO_CHANGE there is nothing to enter, so v4 stays null and the context is always
        // restored after resuming.
        if (v3 != ServiceContainer.NO_CHANGE) {
            v4 = ServiceContainer.enterUndispatched(v0, v2, v3);
        }
        try {
            this.delegate.resumeWith(unwrapped);
        } catch (Throwable th) {
            if (v4 == null || v4.tryRestoreThreadLocal()){
                ServiceContainer.restoreContext(v2, v3);
            }
            throw th;
        }

        if (v4 != null && !v4.tryRestoreThreadLocal()) {
            return;
        }
        ServiceContainer.restoreContext(v2, v3);
    }
}
