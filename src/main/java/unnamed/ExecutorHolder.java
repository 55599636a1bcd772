/*
 * Pairs a StateObserver2 key with an Executor. Equality and hash depend on the key alone.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorHolder {
    public final StateObserver2 key;
    public final Executor executor;

    public ExecutorHolder(StateObserver2 key, Executor executor) {
        this.key = key;
        this.executor = executor;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ExecutorHolder) {
            ExecutorHolder localExecutorHolder = (ExecutorHolder) other;
            // Keys are compared by identity, so holders for the same observer are equal even with
            // different executors.
            return this.key == localExecutorHolder.key;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the key's own hashCode, so a null key throws here.
        return this.key.hashCode();
    }
}
