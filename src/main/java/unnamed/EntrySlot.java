/*
 * Where an entry stands in its index once the index is loaded.
 */
package unnamed;

public final class EntrySlot {
    public final int index;

    public EntrySlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
