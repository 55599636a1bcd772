/*
 * Continuation base restricted to the rk0.b context, which getContext always returns.
 */
package unnamed;

public abstract class RestrictedCoroutine extends ContinuationImplBase {

    public RestrictedCoroutine(z60 continuation) {
        super(continuation);
        // A null continuation is allowed; any other context makes construction fail.
        if (continuation != null && continuation.getContext() != rk0.b) {
            Preconditions.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final ValueMapper getContext() {
        return rk0.b;
    }
}
