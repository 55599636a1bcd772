/*
 * Smooth-scrolls a RecyclerView item to where CenterSnapHelper would snap it. The distance comes
 * from calculateDistanceToFinalSnap, and the duration comes from e and is stretched by a fixed
 * factor.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

public final class TopSnapSmoothScroller extends vb1 {
    public final CenterSnapHelper mCenterSnapHelper;

    @Override
    public float d(DisplayMetrics displayMetrics) {
        // Returns 100 divided by densityDpi; at 400 dpi this is 0.25.
        return 100f / displayMetrics.densityDpi;
    }

    @Override
    public int e(int dx) {
        // Caps the superclass result at 100.
        return Math.min(100, super.e(dx));
    }

    public TopSnapSmoothScroller(@NonNull CenterSnapHelper centerSnapHelper, Context context) {

        super(context);

        mCenterSnapHelper = centerSnapHelper;

    }

    @Override
    public void h(@NonNull View targetView, @NonNull f52 action) {

        int[] snapDistances = mCenterSnapHelper.calculateDistanceToFinalSnap(
                mCenterSnapHelper.recyclerView.getLayoutManager(), targetView);

        final int dx = snapDistances[0];
        final int dy = snapDistances[1];

        final double time = e(Math.max(Math.abs(dx), Math.abs(dy)));

        // Dividing by 0.3356 lengthens the time, so the capped 100 becomes ceil(297.97) = 298.
        final int time2 = (int) Math.ceil(time / 0.3356);

        // action is left unchanged when the computed time is zero or less.
        if (time2 > 0) {
            action.a = dx;
            action.b = dy;
            action.c = time2;
            action.e = j;
            action.f = true;
        }
    }
}
