/*
 * Static pass-throughs to the ViewGroup nested-scroll and transition-group methods, with no checks
 * of their own.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewGroupUtils {
    public static int getNestedScrollAxes(ViewGroup viewGroup) {
        return viewGroup.getNestedScrollAxes();
    }

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return viewGroup.isTransitionGroup();
    }

    public static void setTransitionGroup(ViewGroup viewGroup, boolean transitionGroup) {
        viewGroup.setTransitionGroup(transitionGroup);
    }
}
