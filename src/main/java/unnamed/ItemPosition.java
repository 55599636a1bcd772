/*
 * Records the left and top of a RecyclerView holder's item view, either given directly or captured
 * from the view.
 */
package unnamed;

import android.view.View;

public final class ItemPosition {
    public int left;
    public int top;

    public ItemPosition(int l, int t) {
        this.left = l;
        this.top = t;
    }

    public ItemPosition() {
    }

    /**
     * Copies the view's current left and top, so it gives meaningful values only after the view
     * has been laid out.
     */
    public void captureBounds(androidx.recyclerview.widget.g holder) {
        View view = holder.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
