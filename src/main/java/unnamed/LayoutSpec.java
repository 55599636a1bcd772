/*
 * A candidate layout: its entries (null when it has none), whether the user pinned it, its rank and
 * its position in the offer. SortKeyComparator kind 6 puts specs with entries first, then pinned
 * ones, then higher rank, then lower position.
 */
package unnamed;

import java.util.List;

public final class LayoutSpec {
    public final List<?> list;
    public final boolean pinned;
    public final int rank;
    public final int position;

    public LayoutSpec(List<?> list, boolean pinned, int rank, int position) {
        this.list = list;
        this.pinned = pinned;
        this.rank = rank;
        this.position = position;
    }
}
