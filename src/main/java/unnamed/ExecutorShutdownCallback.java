/*
 * Wraps another ServiceContainer so that delivering either a result or an error also shuts down a
 * given thread pool.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends ServiceContainer {
    public final ServiceContainer containers;
    public final ThreadPoolExecutor executor;

    @Override
    public final void onResult(StateHolder result) {
        // The finally block shuts the executor down even when the delegate throws. Shutdown lets
        // already queued tasks finish but rejects new ones.
        try {
            this.containers.onResult(result);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void onError(Throwable cause) {
        try {
            this.containers.onError(cause);
        } finally {
            this.executor.shutdown();
        }
    }

    public ExecutorShutdownCallback( ServiceContainer containers,  ThreadPoolExecutor executor) {
        this.containers = containers;
        this.executor = executor;
    }
}
