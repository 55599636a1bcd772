/*
 * The debounced action of ComplexColorParser's data-source form, bound to that parser (kind 5).
 * DataSource has no members that the first commit reads, so running it only wakes whatever waits
 * on the owner for the source's next value.
 */
package unnamed;

public final class BoundAction implements Runnable {
    public final Object owner;
    public final int kind;

    public BoundAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
