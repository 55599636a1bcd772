/*
 * Receives the changes of a list diff as ranges, to be passed on to an adapter.
 */
package unnamed;

public interface ListUpdateListener {
    void onItemRangeChanged(int start, int count, Object payload);

    void onItemRangeInserted(int start, int count);

    void onItemRangeRemoved(int start, int count);

    void onItemMoved(int fromPos, int toPos);
}
