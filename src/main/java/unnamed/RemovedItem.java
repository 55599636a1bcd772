/*
 * Wraps an AbstractNode to mark it removed; toString prints it as Removed[item].
 */
package unnamed;

public final class RemovedItem {
    public final AbstractNode item;

    public RemovedItem(AbstractNode item) {
        this.item = item;
    }

    public final String toString() {
        return "Removed[" + this.item + ']';
    }
}
