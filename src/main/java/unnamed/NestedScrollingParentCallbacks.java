/*
 * Declares five nested-scroll callbacks on top of NestedScrollingParentBase; only
 * onStartNestedScroll returns a value, a boolean, and the others return void.
 */
package unnamed;

import android.view.View;

public interface NestedScrollingParentCallbacks extends NestedScrollingParentBase {
    void onNestedPreScroll(View view, int i, int i2, int[] iArr, int i3);

    void onNestedScroll(View view, int i, int i2, int i3, int i4, int i5);

    void onNestedScrollAccepted(View view, View view2, int i, int i2);

    void onStopNestedScroll(int i, View view);

    boolean onStartNestedScroll(View view, View view2, int i, int i2);
}
