/*
 * Exposes the coroutine context that work started in this scope runs under.
 */
package unnamed;

public interface CoroutineScoped {
    ValueMapper getCoroutineContext();
}
