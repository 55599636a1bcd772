/*
 * Immutable pair of a HidDevice and a selected flag.
 */
package unnamed;

/** Item wrapper with a boolean flag. */
public final class ItemWithFlag extends BaseType {

    public final HidDevice item;

    public final boolean selected;

    public ItemWithFlag(HidDevice item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
