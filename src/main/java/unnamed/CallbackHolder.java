/*
 * Holds a listener and hands it notifications on the holder's executor: deliver runs the
 * notifier against the listener there, and does nothing once the listener is cleared.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackHolder {
    public final Executor executor;
    public volatile Object callback;

    public CallbackHolder(Executor executor, Object callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public final void deliver(ProjectionUtils notifier) {
        executor.execute(() -> {
            Object listener = callback;
            if (listener != null) {
                notifier.setState(listener);
            }
        });
    }
}
