/*
 * Sends every block to the default scheduler under the blocking task context and ignores the given
 * context.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class IoDispatcher extends AbstractCoroutineDispatcher {
    /**
     * Shared instance.
     */
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        DispatchContext.DEFAULT.scheduler.submit(block, TaskContexts.BLOCKING, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        // Differs from dispatch only in passing true as the final submit flag.
        DispatchContext.DEFAULT.scheduler.submit(block, TaskContexts.BLOCKING, true);
    }
}
