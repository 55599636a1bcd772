/*
 * Resumption point for a suspended computation, carrying a context.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
