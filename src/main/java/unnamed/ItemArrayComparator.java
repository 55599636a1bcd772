/*
 * Orders lists of ListItem lexicographically: the first element that compares unequal decides.
 * When every shared position compares equal, the shorter list comes first; for example, lengths 2
 * and 3 give -1.
 */
package unnamed;

public final class ItemArrayComparator extends ObjectList implements Comparable {
    /**
     * Shared zero-length instance; it compares equal to any other empty list.
     */
    public static final ItemArrayComparator EMPTY = new ItemArrayComparator(0);

    public ItemArrayComparator(int i) {
        super(i);
    }

    @Override
    public final int compareTo(Object obj) {
        // Comparing with any other type throws ClassCastException.
        ObjectList itemArrayComparator2 = (ItemArrayComparator) obj;
        if (this == itemArrayComparator2) {
            return 0;
        }
        int length = this.items.length;
        int length2 = itemArrayComparator2.items.length;
        int iMin = Math.min(length, length2);
        for (int i = 0; i < iMin; i++) {
            int iA = ((ListItem) get(i)).compareWith((ListItem) itemArrayComparator2.get(i));
            if (iA != 0) {
                return iA;
            }
        }
        if (length < length2) {
            return -1;
        }
        return length > length2 ? 1 : 0;
    }
}
