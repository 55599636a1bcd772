/*
 * Forwards every scroll of a list, together with the two views given at construction, to
 * ScrollIndicators.update. Scroll-state changes are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

/** Updates the two views around a list whenever it scrolls. */
public final class ScrollSyncListener implements
        AbsListView.OnScrollListener {

    public final View first;
    public final View second;

    public ScrollSyncListener(View list1, View list2) {
        first = list1;
        second = list2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Runs on each scroll step, not only when scrolling starts or stops.
        ScrollIndicators.update(view, first, second);
    }
}
