/*
 * An entry with a fixed position in a list; SortKeyComparator kind 3 puts entries in ascending order.
 */
package unnamed;

public class OrderedItem {
    public final int order;

    public OrderedItem(int order) {
        this.order = order;
    }
}
