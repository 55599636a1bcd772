/*
 * Base for coordinator-layout child behaviours where every callback is a no-op default, so
 * subclasses override only what they need. Boolean callbacks return false, which reports the event
 * as not handled: no interaction blocking, no dependency between views, no custom measuring or
 * layout, no touch interception and no nested scroll accepted. Saving returns the empty saved
 * state and restoring ignores its input, so a behaviour keeps no state unless it overrides both.
 * The one default that acts is the nested pre-scroll, which claims the whole offered scroll. The
 * layout-params hooks let a subclass note when it is attached to or detached from a g70 instance.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public CoordinatorBehavior() {
    }

    public CoordinatorBehavior(int ignored) {
    }

    public boolean blocksInteraction(View view) {
        return false;
    }

    public boolean isInterested(View view) {
        return false;
    }

    public void onAttachedToLayoutParams(g70 layoutParams) {
    }

    public void onDetachedFromLayoutParams() {
    }

    public boolean layoutDependsOn(View dependency, View child) {
        return false;
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDependentViewRemoved(CoordinatorLayout parent, View child) {
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    public boolean onMeasureChild(
            CoordinatorLayout parent,
            View child,
            int widthMeasureSpec,
            int widthUsed,
            int heightMeasureSpec) {
        return false;
    }

    /**
     * Unlike the other defaults, this one reports the whole scroll as consumed: with dx 5, dy -3
     * and consumed {0, 0}, consumed becomes {5, -3}. consumed needs at least two elements.
     */
    public void onNestedPreScroll(CoordinatorLayout parent, View child, int target, int dx, int dy, int[] consumed) {
        consumed[0] += dx;
        consumed[1] += dy;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean onRequestChildRectangleOnScreen(
            CoordinatorLayout parent,
            View child,
            Rect rectangle,
            boolean immediate) {
        return false;
    }

    public void onRestoreInstanceState(View parent, Parcelable state) {
    }

    /**
     * Returns the shared empty state rather than null, so callers always get a Parcelable to
     * store.
     */
    public Parcelable onSaveInstanceState(View parent) {
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View directTargetChild,
            int nestedScrollAxes,
            int type) {
        return false;
    }

    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {
    }

    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target, int type) {
    }

    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }
}
