/*
 * Reads the settled value of a completer that is built active and given no parent. An unfinished
 * state raises an illegal-state error, and a stored failure rethrows its cause unchecked. Any
 * other value is unwrapped and returned.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;

public final class JobResult extends CompletableDeferred implements ValueProvider {
    @Override
    public final Object create() {
        Object value = currentState();
        if (value instanceof ConnectionSource) {
            ErrorThrower.throwIllegalState("This job has not completed yet");
            return null;
        }
        if (value instanceof CompletionFailure) {
            throw sneakyThrow(((CompletionFailure) value).cause);
        }
        return HeadunitUtils.unwrapResult(value);
    }

    public JobResult() {
        super(true);
        initParent(null);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
