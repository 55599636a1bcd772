/*
 * Declares a unit of work that can be submitted to a TaskScheduler, run, canceled, and ranked by
 * priority.
 */
package unnamed;

public interface CancelableTask {
    void submit(TaskScheduler scheduler, TaskOptions flags);

    void execute();

    void cancel();

    int getPriority();

    Class getTargetClass();
}
