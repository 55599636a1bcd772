/*
 * A task waiting in a DelayedTaskQueue: what is posted on the queue's handler.
 */
package unnamed;

public final class ScheduledTask {
    public final Runnable runnable;

    public ScheduledTask(Runnable runnable) {
        this.runnable = runnable;
    }
}
