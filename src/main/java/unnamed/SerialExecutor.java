/*
 * Serializes tasks: execute queues a wrapped task, and scheduleNext pulls the next one under a
 * shared lock, with activeTask marking whether a task is outstanding.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

// Queues tasks and hands them to the delegate one at a time.
public final class SerialExecutor implements Executor {

    public Runnable activeTask;
    public final TaskRunner delegate;
    public final Object lock = new Object();
    public final ArrayDeque taskQueue = new ArrayDeque<>();

    /**
     * An empty queue yields null, which resets activeTask so the next execute restarts the chain.
     */
    public final void scheduleNext() {
        synchronized (lock) {
            Runnable runnable = (Runnable) taskQueue.poll();
            activeTask = runnable;
            if (runnable != null) {
                delegate.execute(runnable);
            }
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(final Runnable runnable) {
        synchronized (lock) {
            taskQueue.add(new ReleasingRunnable(this, runnable));
            // Starting only when idle keeps at most one task with the delegate.
            if (activeTask == null) {
                scheduleNext();
            }
        }
    }
    public SerialExecutor(TaskRunner taskRunner) {
        this.delegate = taskRunner;
    }
}
