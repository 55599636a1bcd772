/*
 * PriorityTask fixed at priority 6, with no behaviour of its own.
 */
package unnamed;

public final class Priority6Task extends PriorityTask {
    public Priority6Task() {
        super(6);
    }
}
