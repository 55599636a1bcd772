/*
 * Base of a task that carries a fixed priority, given by its subclass.
 */
package unnamed;

public abstract class PriorityTask {
    public final int priority;

    public PriorityTask(int priority) {
        this.priority = priority;
    }
}
