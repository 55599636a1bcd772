/*
 * Continuation task that, when run as a Runnable, cancels itself with a CoroutineTimeoutException
 * naming the timeout; e.g. timeMillis 500 gives "Timed out waiting for 500 ms".
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeoutTask extends ContinuationImpl implements Runnable {
    public final long timeMillis;

    public TimeoutTask(long timeMillis, SuspendContinuation continuation) {
        super(continuation, continuation.getContext());
        this.timeMillis = timeMillis;
    }

    @Override
    public final String describe() {
        // Appends (timeMillis=N) to the base description.
        return KeyLogUtils.appendLongChar(new StringBuilder().append(super.describe()).append("(timeMillis="), this.timeMillis, ')');
    }

    @Override
    public final void run() {
        ProfileInstallUtils.getDispatcherOrDefault(continuation);
        String str = "Timed out waiting for " + this.timeMillis + " ms";
        cancelWithCause(new CoroutineTimeoutException(str, this));
    }
}
