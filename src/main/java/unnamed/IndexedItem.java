/*
 * Item with a write-once index, where -1 means unset. setIndex works only while the index is
 * unset, and getIndex throws until a non-negative value is stored.
 */
package unnamed;

public abstract class IndexedItem extends BaseItem {
    public int index = -1;

    public final int getIndex() {
        int value = this.index;
        if (value >= 0) {
            return value;
        }
        ThrowUtils.throwRuntime("index not yet set");
        return 0;
    }

    /**
     * Unchecked, so an unset index prints as [ffffffff].
     */
    public final String formatIndex() {
        return "[" + Integer.toHexString(this.index) + "]";
    }

    public final void setIndex(int index) {
        if (this.index != -1) {
            ThrowUtils.throwRuntime("index already set");
            return;
        }
        this.index = index;
    }
}
