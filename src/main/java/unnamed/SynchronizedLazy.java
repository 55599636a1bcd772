/*
 * Computes a value once, on first request, using double-checked locking. The volatile field starts
 * at the UNINITIALIZED marker. A set value is returned without locking; otherwise the instance
 * lock is taken and the field is checked again before the initializer runs.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import java.io.Serializable;

public final class SynchronizedLazy implements Lazy, Serializable {
    public Function0 initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
        this.value = UninitializedMarker.UNINITIALIZED;
        this.lock = this;
    }

    public final boolean isInitialized() {
        return this.value != UninitializedMarker.UNINITIALIZED;
    }

    @Override
    public final Object getValue() {
        Object current = this.value;
        if (current != UninitializedMarker.UNINITIALIZED) {
            return current;
        }
        Object result;
        synchronized (lock) {
            result = this.value;
            // The recheck under the lock makes threads that raced past the first check use the
            // value already stored instead of running the initializer again.
            if (result == UninitializedMarker.UNINITIALIZED) {
                Function0 init = this.initializer;
                // If the initializer throws, the value stays uninitialized and a later call tries
                // again.
                result = init.invoke();
                value = result;
                // Dropping the initializer after use releases whatever it referenced.
                initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Checks isInitialized first, so printing never forces the computation.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
