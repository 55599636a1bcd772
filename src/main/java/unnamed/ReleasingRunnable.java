/*
 * Wraps a task so that the owning SerialTaskQueue is told to schedule its next task once this one
 * ends.
 */
package unnamed;

public final class ReleasingRunnable implements Runnable {
    public final SerialTaskQueue releaser;
    public final Runnable task;

    public ReleasingRunnable(SerialTaskQueue releaser, Runnable task) {
        this.releaser = releaser;
        this.task = task;
    }

    @Override
    public final void run() {
        SerialTaskQueue s = this.releaser;
        Runnable r = this.task;
        try {
            r.run();
        } finally {
            s.scheduleNext();
        }
    }
}
