/*
 * A TimedTask for the given time that hands run to the wrapped TimeoutTask and appends that task
 * to the parent's text.
 */
package unnamed;

public final class DelayedTask extends TimedTask {
    public final TimeoutTask task;

    public DelayedTask(long time, TimeoutTask task) {
        super(time);
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }
}
