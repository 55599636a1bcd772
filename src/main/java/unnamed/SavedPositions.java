/*
 * Serves three roles through one untyped buffer: a growable int array of prefetch position and
 * distance pairs, a view to re-offset, or a long array from the default constructor. measureExtra
 * clears the pairs, asks the RecyclerView layout manager to call back into addPositionPair, then
 * records the largest count seen.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class SavedPositions {
    public Object buffer;
    public int size;
    public int offsetLeft = 0;
    public int offsetTop = 0;


    public SavedPositions(int kind) {
        switch(kind) {
        case 1:
            return;
        default:
            this.buffer = new long[640];
        }
    }

    /**
     * Pairs are stored flat at 2*size and 2*size+1. The first array holds 4 ints filled with -1.
     * When full it doubles: at size 2, slot 4 reaches length 4 and a new array of 8 is copied in.
     * A negative position or distance is passed to ThrowUtils.throwIllegalArgument instead of being
     * stored.
     */
    public void addPositionPair(int position, int distance) {
        if (position >= 0) {
            if (distance >= 0) {
                int count = this.size;
                int slot = count * 2;
                int[] positions = (int[])this.buffer;
                if (positions == null) {
                    positions = new int[4];
                    this.buffer = positions;
                    Arrays.fill(positions, -1);
                } else if (slot >= positions.length) {
                    positions = (int[])this.buffer;
                    int[] grown = new int[count * 4];
                    this.buffer = grown;
                    System.arraycopy(positions, 0, grown, 0, positions.length);
                }

                positions = (int[])this.buffer;
                positions[slot] = position;
                positions[slot + 1] = distance;
                ++this.size;
            } else {
                ThrowUtils.throwIllegalArgument("Pixel distance must be non-negative");
            }
        } else {
            ThrowUtils.throwIllegalArgument("Layout positions must be non-negative");
        }
    }

    /**
     * Moves the view so its top sits size pixels below offsetTop and its left returns to
     * offsetLeft. For example, offsetTop 10, top 40 and size 5 give an offset of -25, leaving top
     * at 15; left 12 with offsetLeft 4 shifts it by -8.
     */
    public void restoreScroll() {
        View view = (View)this.buffer;
        int top = view.getTop();
        int layoutTop = this.offsetTop;
        int offset = this.size - (top - layoutTop);
        ViewUtils.offsetTopAndBottom(offset, view);
        int left = view.getLeft();
        int layoutLeft = this.offsetLeft;
        ViewUtils.offsetLeftAndRight(0 - (left - layoutLeft), view);
    }

    public SavedPositions(View view) {
    super();
    this.buffer = view;
}

/**
 * Only a larger count than any seen before updates the layout's maximum, its nested flag and the
 * recycler cache size. With pending adapter updates nothing is collected and size stays 0.
 */
public void measureExtra(RecyclerView view, boolean nested) {
    this.size = 0;
    int[] positions = (int[])this.buffer;
    if (positions != null) {
        Arrays.fill(positions, -1);
    }

    RecyclerView.LayoutManager layout = view.mLayout;
    if (view.mAdapter != null && layout != null && layout.mItemPrefetchEnabled) {
        if (nested) {
            if (!view.mAdapterHelper.hasPendingUpdates()) {
                layout.collectInitialPrefetchPositions(view.mAdapter.getItemCount(), this);
            }
        } else if (!view.hasPendingAdapterUpdates()) {
            layout.collectAdjacentPrefetchPositions(this.offsetTop, this.offsetLeft, view.mState, this);
        }

        int count = this.size;
        if (count > layout.mPrefetchMaxCountObserved) {
            layout.mPrefetchMaxCountObserved = count;
            layout.mPrefetchMaxObservedInInitialPrefetch = nested;
            view.mRecycler.updateViewCacheSize();
        }
    }

    }


}
