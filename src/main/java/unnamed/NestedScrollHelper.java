/*
 * Static pass-throughs that send nested-scroll events to the matching ViewParent callbacks and add
 * no logic of their own.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class NestedScrollHelper {
    /**
     * Returns whether the parent accepts the nested scroll for the given axes.
     */
    public static boolean startNestedScroll(ViewParent parent, View child, View target, int axes) {
        return parent.onStartNestedScroll(child, target, axes);
    }

    public static void stopNestedScroll(ViewParent parent, View target) {
        parent.onStopNestedScroll(target);
    }

    public static void nestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
        parent.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * The parent writes the distance it consumes into consumed[0] and consumed[1].
     */
    public static void nestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
        parent.onNestedPreScroll(target, dx, dy, consumed);
    }

    public static void nestedScroll(ViewParent parent, View target, int consumedX, int consumedY, int unconsumedX, int unconsumedY) {
        parent.onNestedScroll(target, consumedX, consumedY, unconsumedX, unconsumedY);
    }

    /**
     * Returns true when the parent consumed the fling.
     */
    public static boolean nestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
        return parent.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Returns true when the parent consumed the fling before the target view handles it.
     */
    public static boolean nestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
        return parent.onNestedPreFling(target, velocityX, velocityY);
    }
}
