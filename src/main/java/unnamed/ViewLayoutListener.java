/*
 * Nested-scrolling callback that reports a view with its layout box, scroll and consumed array.
 */
package unnamed;

import android.view.View;

public interface ViewLayoutListener extends NestedScrollingParentCallbacks {

    void onViewLayout(View view, int start, int top, int width, int height, int scrollX, int[] consumed);
}
