/*
 * Where a CancelableTask is submitted to run.
 */
package unnamed;

public interface TaskScheduler {
}
