/*
 * Scope that holds the coroutine context it was given at construction; toString prints that
 * context for debugging.
 */
package unnamed;

public final class ApplicationScope implements CoroutineScoped {
    public final ValueMapper coroutineContext;

    public ApplicationScope(ValueMapper coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final ValueMapper getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.coroutineContext + ")";
    }
}
