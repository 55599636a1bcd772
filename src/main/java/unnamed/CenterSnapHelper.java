/*
 * Scrolls a RecyclerView so that the child closest to the centre of the visible area ends up
 * centred. findCenterView picks that child, and calculateDistanceToFinalSnap turns its offset into
 * a per-axis scroll distance. snapToTarget joins the two and scrolls through j0. Orientation
 * helpers are cached per layout manager and rebuilt when a different one is passed.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CenterSnapHelper extends SnapHelper {
    public final SnapScrollListener scrollListener = new SnapScrollListener(this);
    public OrientationHelperAdapter verticalHelper;
    public OrientationHelperAdapter horizontalHelper;
    public RecyclerView recyclerView;

    public static int distanceToCenter(View view, OrientationHelper helper) {
        // The result is signed and positive when the view's centre lies after the container's
        // centre. For example, a view start of 100 and a measurement of 60 give a centre of 130;
        // padding start 0 and total space 200 give 100, so the result is 30.
        return (helper.getViewStart(view) + (helper.getDecoratedMeasurement(view) / 2)) - (helper.getStartAfterPadding() + (helper.getTotalSpace() / 2));
    }

    public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.v();
        // With no children there is nothing to centre, and snapToTarget treats the null as "do
        // nothing".
        if (childCount == 0) {
            return null;
        }
        View view = null;
        int center = orientationHelper.getStartAfterPadding() + (orientationHelper.getTotalSpace() / 2);
        int minDistance = Integer.MAX_VALUE;
        for (int index = 0; index < childCount; index++) {
            View childAt = layoutManager.u(index);
            int viewCenter = orientationHelper.getViewStart(childAt) + (orientationHelper.getDecoratedMeasurement(childAt) / 2);
            int abs = Math.abs(viewCenter - center);
            // The strict comparison means that on a tie the earlier child in loop order wins.
            if (abs < minDistance) {
                minDistance = abs;
                view = childAt;
            }
        }
        return view;
    }

    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        int distance;
        int[] distances = new int[2];
        // Index 0 is filled through the horizontal helper only when d() is true, and index 1
        // through the vertical helper only when e() is true; each is otherwise 0.
        if (layoutManager.d()) {
            distances[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            distances[0] = 0;
        }
        if (layoutManager.e()) {
            distance = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            distance = 0;
        }
        distances[1] = distance;
        return distances;
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = this.horizontalHelper;
        // The cached helper is compared to the layout manager by reference, so replacing the
        // RecyclerView's layout manager forces a new helper.
        if (helper == null || (RecyclerView.LayoutManager) helper.layoutManager != layoutManager) {
            this.horizontalHelper = new OrientationHelperAdapter(layoutManager, 0);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = this.verticalHelper;
        if (helper == null || (RecyclerView.LayoutManager) helper.layoutManager != layoutManager) {
            this.verticalHelper = new OrientationHelperAdapter(layoutManager, 1);
        }
        return this.verticalHelper;
    }

    public final void snapToTarget() {
        View centerView;
        RecyclerView recycler = this.recyclerView;
        if (recycler != null) {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            if (layoutManager != null) {
                // e() is checked first, so when both axes apply the centre child is chosen along
                // the vertical helper, while the distance is still computed for both axes.
                if (layoutManager.e()) {
                    centerView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
                } else if (layoutManager.d()) {
                    centerView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    centerView = null;
                }
                if (centerView != null) {
                    int[] distances = calculateDistanceToFinalSnap(layoutManager, centerView);
                    int dx = distances[0];
                    // No scroll is issued when the chosen child is already centred on both axes.
                    if (dx != 0 || distances[1] != 0) {
                        this.recyclerView.j0(dx, distances[1], false);
                    }
                }
            }
        }
    }
}
