/*
 * Runs queued DispatchedTasks and counts its active users. That count decides when shutdown runs.
 */
package unnamed;

public abstract class TaskDispatcher extends AbstractCoroutineDispatcher {
    public static final int DEFAULT_STATE;
    /**
     * Packs two counters into one long. Unconfined users add 1L << 32 and the others add 1. For
     * example, one acquire(true) and then one acquire(false) give 0x1_0000_0001.
     */
    public long activeCount;
    public boolean closeRequested;
    public kotlin.collections.ArrayDeque taskQueue;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Every acquire(false) also sets closeRequested, and nothing in this class ever clears it.
     */
    public final void acquire(boolean unconfined) {
        activeCount += unconfined ? 1L << 32 : 1L;

        if (!unconfined) {
            closeRequested = true;
        }
    }

    /**
     * Creates the queue lazily on the first enqueue.
     */
    public final void enqueue(DispatchedTask task) {
        kotlin.collections.ArrayDeque queue = taskQueue;
        if (queue == null) {
            queue = new kotlin.collections.ArrayDeque();
            taskQueue = queue;
        }
        queue.addLast(task);
    }

    public abstract long nextDeadline();

    /**
     * Calls shutdown once the packed count drops to zero or below, provided closeRequested is set.
     */
    public final void release(boolean unconfined) {
        activeCount -= unconfined ? 1L << 32 : 1L;

        if (activeCount <= 0L && closeRequested) {
            shutdown();
        }
    }

    public abstract void shutdown();

    /**
     * Runs at most one task, the oldest one. It returns false when there is no queue or the queue
     * is empty.
     */
    public final boolean runNextTask() {
        kotlin.collections.ArrayDeque queue = taskQueue;
        if (queue == null) {
            return false;
        }
        DispatchedTask task = (DispatchedTask) (queue.isEmpty() ? null : queue.removeFirst());
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
