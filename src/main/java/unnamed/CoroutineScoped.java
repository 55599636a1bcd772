/*
 * Exposes the coroutine context that work started in this scope runs under.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScoped {
    CoroutineContext getCoroutineContext();
}
