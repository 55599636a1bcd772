/*
 * Closing cancels the job stored in the coroutine context under jobKey, with a null cause. If the
 * context has no job, close does nothing.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.CoroutineContext;
import java.io.Closeable;

public final class ScopeCloseable implements Closeable, CoroutineScope {

    public final CoroutineContext coroutineContext;

    public ScopeCloseable(CoroutineContext coroutineContext) {
        coroutineContext.getClass();
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final void close() {
        Job job = (Job) this.coroutineContext.transform(ConnectionArbiter.jobKey);
        if (job != null) {
            job.cancel(null);
        }
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }
}
