/*
 * Attached as suppressed to an uncaught coroutine exception: its message names the coroutine
 * context the exception came from. It carries no stack trace of its own.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class DiagnosticContextException extends RuntimeException {
    private final transient CoroutineContext context;

    public DiagnosticContextException(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public String getLocalizedMessage() {
        return context.toString();
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
