/*
 * The flags a CancelableTask is submitted with.
 */
package unnamed;

public interface TaskOptions {
}
