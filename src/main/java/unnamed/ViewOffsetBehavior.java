/*
 * CoordinatorLayout behavior that keeps a child's offset across layout passes. On each layout it
 * lays out the child and records the child's new top and left in a lazily created SavedPositions.
 * It then reapplies the saved offset, so a relayout does not lose an offset set earlier.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorBehavior {
    public SavedPositions viewOffsetHelper;
    public int tempTopBottomOffset;

    public ViewOffsetBehavior() {
        this.tempTopBottomOffset = 0;
    }

    public ViewOffsetBehavior(int i) {
        super(0);
        this.tempTopBottomOffset = 0;
    }

    @Override // unnamed.CoordinatorBehavior
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        layoutChild(coordinatorLayout, view, layoutDirection);
        if (this.viewOffsetHelper == null) {
            this.viewOffsetHelper = new SavedPositions(view);
        }
        // The positions just laid out become the baseline that the stored offset is applied on top
        // of.
        SavedPositions helper = this.viewOffsetHelper;
        View view2 = (View) helper.buffer;
        helper.offsetTop = view2.getTop();
        helper.offsetLeft = view2.getLeft();
        this.viewOffsetHelper.restoreScroll();
        int i = this.tempTopBottomOffset;
        // A queued nonzero offset is applied once on the next layout and then cleared; zero means
        // nothing is queued.
        if (i != 0) {
            SavedPositions helper2 = this.viewOffsetHelper;
            if (helper2.size != i) {
                helper2.size = i;
                helper2.restoreScroll();
            }
            this.tempTopBottomOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.q(layoutDirection, child);
    }

    public final int getTopAndBottomOffset() {
        SavedPositions helper = this.viewOffsetHelper;
        if (helper != null) {
            return helper.size;
        }
        // Before the first layout no helper exists yet, so the offset reads as zero.
        return 0;
    }
}
