/*
 * Tracks one lane of views for a StaggeredGridLayoutManager, caching two line values taken from
 * its first and last view. getStartLine and getEndLine fill those caches on demand through
 * layoutManager.r, and clear resets both caches to the Integer.MIN_VALUE sentinel. The find
 * methods scan the view list in an order that flips when layoutManager.w is set.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public final class LaneSpan {
    public final ArrayList<View> views;
    public final int laneIndex;
    /**
     * cachedStart and cachedEnd hold 0x80000000 (Integer.MIN_VALUE) while they are not computed,
     * and the getters test for exactly that value.
     */
    public int cachedStart;
    public int cachedEnd;
    public int cachedCount;
    public final StaggeredGridLayoutManager layoutManager;

    public LaneSpan(StaggeredGridLayoutManager staggeredlayoutmanager, int i) {
        layoutManager = staggeredlayoutmanager;
        views = new ArrayList<>();
        cachedStart = 0x80000000;
        cachedEnd = 0x80000000;
        cachedCount = 0;
        laneIndex = i;
    }

    /**
     * Precondition: views must not be empty, or get(size - 1) throws. The cast and the getClass()
     * call fail at once if the last view's params are missing or are not SpanLayoutParams.
     */
    public final void cacheEnd() {
        final ArrayList<View> arraylist = views;
        View view = arraylist.get(arraylist.size() - 1);
        SpanLayoutParams layoutparams = (SpanLayoutParams) view.getLayoutParams();
        cachedEnd = layoutManager.r.b(view);
        layoutparams.getClass();
    }

    public final void clear() {
        views.clear();
        cachedStart = 0x80000000;
        cachedEnd = 0x80000000;
        cachedCount = 0;
    }

    /**
     * Returns the position that e.I gives for the first match, or -1. When w is set the scan
     * starts at the end of the list, otherwise at index 0; findLastVisible uses the opposite
     * order.
     */
    public final int findFirstVisible() {
        if (layoutManager.w) {
            return findVisiblePosition(views.size() - 1, -1);
        }
        return findVisiblePosition(0, views.size());
    }

    public final int findLastVisible() {
        if (layoutManager.w) {
            return findVisiblePosition(0, views.size());
        }
        return findVisiblePosition(views.size() - 1, -1);
    }

    /**
     * Walks the indices from i toward j, leaving j out, one step at a time. When j > i it steps
     * up, otherwise down, so the arguments (size - 1, -1) cover the list backwards.
     */
    public final int findVisiblePosition(int i, int j) {
        final StaggeredGridLayoutManager staggeredlayoutmanager = layoutManager;
        final int k = staggeredlayoutmanager.r.k();
        final int l = staggeredlayoutmanager.r.g();
        byte byte0;
        if (j > i) {
            byte0 = 1;
        } else {
            byte0 = -1;
        }
        for (; i != j; i += byte0) {
            View view = (View)views.get(i);
            int i1 = staggeredlayoutmanager.r.e(view);
            int j1 = staggeredlayoutmanager.r.b(view);
            boolean flag1;
            if (i1 <= l) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            boolean flag;
            if (j1 >= k) {
                flag = true;
            } else {
                flag = false;
            }
            // Matches only a view whose e..b span overlaps k..g without lying wholly inside it.
            // For example, with k = 0 and g = 100, a view at 90..120 matches, while views at
            // 10..50 and 120..150 do not.
            if (flag1 && flag && (i1 < k || j1 > l)) {
                return androidx.recyclerview.widget.e.I(view);
            }
        }

        return -1;
    }

    /**
     * Returns the last view of a run of focusable views taken from one end of the list, or null if
     * the first view already fails. When j == -1 the scan goes forward and stops at the first view
     * that is unfocusable or whose position reaches i in the direction set by w. Any other j scans
     * backward with the mirrored test.
     */
    public final View findVisibleChild(int i, int j) {
        View view = null;
        final StaggeredGridLayoutManager staggeredlayoutmanager = layoutManager;
        ArrayList<View> arraylist = views;
        if (j == -1) {
            int l = arraylist.size();
            for (int i1 = 0; i1 < l; i1++) {
                View view2 = arraylist.get(i1);
                if (staggeredlayoutmanager.w && androidx.recyclerview.widget.e.I(view2) <= i || !staggeredlayoutmanager.w && androidx.recyclerview.widget.e.I(view2) >= i || !view2.hasFocusable()) {
                    break;
                }
                view = view2;
            }
            return view;
        }
        for (int k = arraylist.size() - 1; k >= 0; k--) {
            View view1 = arraylist.get(k);
            if (staggeredlayoutmanager.w && androidx.recyclerview.widget.e.I(view1) >= i || !staggeredlayoutmanager.w && androidx.recyclerview.widget.e.I(view1) <= i || !view1.hasFocusable()) {
                break;
            }
            view = view1;
        }
        return view;
    }

    /**
     * Returns the fallback i only when nothing is cached and the lane is empty. An empty lane
     * never fills the cache, so each later call checks again.
     */
    public final int getEndLine(int i) {
        final int j = cachedEnd;
        if (j != 0x80000000) {
            return j;
        }
        if (views.size() == 0) {
            return i;
        } else {
            cacheEnd();
            return cachedEnd;
        }
    }

    public final int getStartLine(int i) {
        int j = cachedStart;
        if (j != 0x80000000) {
            i = j;
        } else if (views.size() == 0) {
            return i;
        } else {
            View view = (View)views.get(0);
            SpanLayoutParams layoutparams = (SpanLayoutParams)view.getLayoutParams();
            cachedStart = layoutManager.r.e(view);
            layoutparams.getClass();
            return cachedStart;
        }
        return i;
    }
}
