/*
 * Continuation base restricted to the EmptyCoroutineContext, which getContext always returns.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public abstract class RestrictedCoroutine extends RestrictedContinuationImpl {

    public RestrictedCoroutine(kotlin.coroutines.Continuation continuation) {
        super(continuation);
        // A null continuation is allowed; any other context makes construction fail.
        if (continuation != null && continuation.getContext() != kotlin.coroutines.EmptyCoroutineContext.INSTANCE) {
            ThrowUtils.throwIllegalArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    }
}
