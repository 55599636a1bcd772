/*
 * Closing cancels the job stored in the coroutine context under jobKey, with a null cause. If the
 * context has no job, close does nothing.
 */
package unnamed;

import java.io.Closeable;

public final class ScopeCloseable implements Closeable, CoroutineScoped {

    public final ValueMapper coroutineContext;

    public ScopeCloseable(ValueMapper coroutineContext) {
        coroutineContext.getClass();
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final void close() {
        JobHandle job = (JobHandle) this.coroutineContext.transform(ConnectionArbiter.jobKey);
        if (job != null) {
            job.cancel(null);
        }
    }

    @Override
    public final ValueMapper getCoroutineContext() {
        return this.coroutineContext;
    }
}
