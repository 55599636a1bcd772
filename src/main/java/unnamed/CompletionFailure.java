/*
 * Wraps a Throwable with a handled flag that can be changed atomically through the shared static
 * updater; toString shows the class name and the cause.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletionFailure {
    /**
     * This is a volatile int holding 1 or 0 rather than a boolean because
     * AtomicIntegerFieldUpdater requires a volatile int field.
     */
    private volatile int _handled;
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletionFailure.class, "_handled");
    public final Throwable cause;

    public CompletionFailure(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}
