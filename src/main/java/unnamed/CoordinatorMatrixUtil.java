/*
 * Builds the transform that maps a point in a child view's coordinates into a CoordinatorLayout's
 * coordinates, recursing up to the coordinator first and then pre-applying, for each level on the
 * way down, the parent's scroll, the view's position and the view's own transform.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorMatrixUtil {
    public static final ThreadLocal matrixPool = new ThreadLocal();
    public static final ThreadLocal tempPointPool = new ThreadLocal();

    /**
     * The result is composed onto whatever the matrix already holds, so start from identity for
     * the plain mapping; e.g. a child at (10,20) inside a parent at (5,5) scrolled by (0,30) maps
     * its point (0,0) to (15,-5).
     */
    public static void computeDescendantMatrix(CoordinatorLayout coordinator, View child, Matrix matrix) {
        ViewParent parent = child.getParent();
        // Stops at the coordinator or at a non-View parent, so for a view outside the coordinator
        // the walk ends at the top of its hierarchy.
        if (parent instanceof View && parent != coordinator) {
            View parentView = (View) parent;
            computeDescendantMatrix(coordinator, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(child.getLeft(), child.getTop());
        Matrix childMatrix = child.getMatrix();
        if (!childMatrix.isIdentity()) {
            matrix.preConcat(childMatrix);
        }
    }
}
