/*
 * Continuation that runs a block under a given coroutine context: the block sees that context,
 * and its result goes on unchanged to the caller's continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ScopedContinuation implements Continuation {
    public final Continuation completion;
    public final CoroutineContext context;

    public ScopedContinuation(Continuation completion, CoroutineContext context) {
        this.completion = completion;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        completion.resumeWith(result);
    }
}
