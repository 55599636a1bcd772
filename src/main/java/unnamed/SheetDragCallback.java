/*
 * Drag callback shared by two sheet behaviors: kind 0 treats sheet as a BottomSheetBehavior and
 * other kinds as a SideSheetBehavior. Each hook reads that behavior's fields and calls back into
 * it, and the callback keeps no state of its own. On release it picks a target state number from
 * velocity and position and passes it to F or u.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Iterator;

public final class SheetDragCallback extends CarProtocolUtils {
    /**
     * 0 selects the bottom-sheet path and any other value the side-sheet path, except in
     * getViewHorizontalDragRange, which handles only 1.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, because every method casts it without checking and a
     * mismatch throws ClassCastException.
     */
    public final CoordinatorBehavior sheet;

    public SheetDragCallback(CoordinatorBehavior coordinatorBehavior, int n) {
        this.kind = n;
        this.sheet = coordinatorBehavior;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // Only kind 1 reports a range, the sum of l and o; every other kind, 0 included, falls
        // back to super.
        switch (kind) {
            case 1: {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheet;
                return sideSheetBehavior.l + sideSheetBehavior.o;
            }
        }
        return super.getViewHorizontalDragRange(child);
    }

    @Override
    public int getViewVerticalDragRange() {
        switch (kind) {
            case 0: {
                BottomSheetBehavior sheet = (BottomSheetBehavior) this.sheet;
                return sheet.I ? sheet.T : sheet.G;
            }
            default: {
                return super.getViewVerticalDragRange();
            }
        }
    }
    
    @Override
    public final void onViewDragStateChanged(int n) {
        SideSheetBehavior sideSheetBehavior;
        BottomSheetBehavior bottomSheetBehavior;
        switch (kind) {
            default: {
                // Acts only on drag state 1 and only while g is set, forwarding 1 to s; the
                // bottom-sheet branch does the same with K and D.
                if (n == 1 && ((SideSheetBehavior) sheet).g) {
                    sideSheetBehavior = (SideSheetBehavior) sheet;
                    sideSheetBehavior.s(1);
                    return;
                }
                return;
            }
            case 0: {
                if (n == 1 && (bottomSheetBehavior = (BottomSheetBehavior) sheet).K) {
                    bottomSheetBehavior.D(1);
                }
                return;
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        switch (kind) {
            case 0: {
                ((BottomSheetBehavior) sheet).v(top);
                return;
            }
        }
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheet;
        // q may be null or cleared. When it holds a view with margin params, a.k0 rewrites them
        // from the dragged view's left and right, and setLayoutParams is called so the change
        // takes effect.
        View view2 = sideSheetBehavior.q != null ? (View) sideSheetBehavior.q.get() : null;
        if (view2 != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
            if (marginLayoutParams != null) {
                sideSheetBehavior.a.k0(marginLayoutParams, view.getLeft(), view.getRight());
                view2.setLayoutParams(marginLayoutParams);
            }
        }
        if (!sideSheetBehavior.u.isEmpty()) {
            sideSheetBehavior.a.d(left);
            Iterator iterator = sideSheetBehavior.u.iterator();
            if (iterator.hasNext()) {
                throw FragmentHelpers.unexpectedNext(iterator);
            }
        }
    }
    
    // Picks the state the released sheet settles into
    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        // Starts at 3, which stays the result whenever no branch picks 4, 5 or 6.
        int n = 3;
        switch (kind) {
            case 0: {
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheet;
                // Upward fling: the result is 6 only when b is false and top is greater than E,
                // otherwise 3.
                if (yVelocity < 0.0f) {
                    if (!bottomSheetBehavior.b) {
                        int n2 = view.getTop();
                        System.currentTimeMillis();
                        if (n2 > bottomSheetBehavior.E) {
                            n = 6;
                        }
                    }
                } else if (bottomSheetBehavior.I && bottomSheetBehavior.E(view, yVelocity)) {
                    // A mostly vertical fling faster than d gives 5; otherwise top is compared
                    // with the midpoint of y() and T. Example: y() = 0 and T = 1000 give a
                    // midpoint of 500, so top 600 gives 5; top 400 gives 6 when b is false and it
                    // is at least as close to E as to y(), and 3 otherwise.
                    if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > bottomSheetBehavior.d)) {
                        int n3 = view.getTop();
                        if (n3 <= (bottomSheetBehavior.y() + bottomSheetBehavior.T) / 2) {
                            if (!bottomSheetBehavior.b && Math.abs(view.getTop() - bottomSheetBehavior.y())
                                    >= Math.abs(view.getTop() - bottomSheetBehavior.E)) {
                                n = 6;
                            }
                        } else {
                            n = 5;
                        }
                    } else {
                        n = 5;
                    }
                } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                    int n4;
                    if (!bottomSheetBehavior.b && Math.abs((n4 = view.getTop()) - bottomSheetBehavior.E) < Math.abs(n4 - bottomSheetBehavior.G)) {
                        n = 6;
                    } else {
                        n = 4;
                    }
                } else {
                    // No vertical velocity, or a mostly horizontal one, so the nearest position
                    // wins. With b set, the result is 4 unless top is strictly nearer D than G,
                    // which keeps 3.
                    int n5 = view.getTop();
                    if (bottomSheetBehavior.b) {
                        if (Math.abs(n5 - bottomSheetBehavior.D) >= Math.abs(n5 - bottomSheetBehavior.G)) {
                            n = 4;
                        }
                    } else {
                        // Example with E = 400 and G = 800: top 500 is 100 from E and 300 from G,
                        // giving 6, while top 700 is 300 from E and 100 from G, giving 4.
                        int halfExpanded = bottomSheetBehavior.E;
                        if (n5 < halfExpanded) {
                            if (n5 >= Math.abs(n5 - bottomSheetBehavior.G)) {
                                n = 6;
                            }
                        } else if (Math.abs(n5 - halfExpanded) < Math.abs(n5 - bottomSheetBehavior.G)) {
                            n = 6;
                        } else {
                            n = 4;
                        }
                    }
                }
                bottomSheetBehavior.F(view, n, true);
                return;
            }
            default: {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheet;
                // 3 is kept whenever a.H(xVelocity) holds. Otherwise a.h0 chooses between asking
                // a.K and a.J, comparing left with a.x() and a.y(), or treating a mostly
                // horizontal nonzero fling as 5.
                if (!sideSheetBehavior.a.H(xVelocity)) {
                    if (sideSheetBehavior.a.h0(view, xVelocity)) {
                        if (sideSheetBehavior.a.K(xVelocity, yVelocity) || sideSheetBehavior.a.J(view)) {
                            n = 5;
                        }
                    } else if (xVelocity == 0.0f || !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int left = view.getLeft();
                        // Example: with a.x() = 0 and a.y() = 300, left 200 is nearer a.y(),
                        // giving 5, while left 100 keeps 3.
                        if (Math.abs(left - sideSheetBehavior.a.x()) >= Math.abs(left - sideSheetBehavior.a.y())) {
                            n = 5;
                        }
                    } else {
                        n = 5;
                    }
                }
                sideSheetBehavior.u(view, n, true);
                return;
            }
        }
    }
    
    @Override
    public final int clampViewPositionHorizontal(int n, View view) {
        switch (kind) {
            case 0: {
                // Bottom sheets return their current left, so horizontal dragging never moves
                // them.
                return view.getLeft();
            }
        }
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.sheet;
        // The proposed left goes to clampInt with a.A() and a.z() as bounds.
        return HeadUnitUtils3.clampInt(n, sideSheetBehavior.a.A(), sideSheetBehavior.a.z());
    }

    @Override
    public final int clampViewPositionVertical(int n, View view) {
        switch (kind) {
            case 0: {
                // Bottom sheets bound the proposed top by y() and the vertical drag range; side
                // sheets keep their current top.
                return HeadUnitUtils3.clampInt(n, ((BottomSheetBehavior) this.sheet).y(), this.getViewVerticalDragRange());
            }
        }
        return view.getTop();
    }

    @Override
    public final boolean tryCaptureView(int n, View view) {
        switch (kind) {
            default: {
                SideSheetBehavior sheet = (SideSheetBehavior) this.sheet;
                // Capture is allowed only while h is not 1 and p still refers to this exact view.
                if (sheet.h != 1 && sheet.p != null && sheet.p.get() == view) {
                    return true;
                }
                return false;
            }
            case 0: {
                BottomSheetBehavior sheet = (BottomSheetBehavior) this.sheet;
                int n3 = sheet.L;
                // Capture is refused while L is 1 or a0 is set. When L is 3 and pointer Y is
                // touching, a child in V that can still scroll up keeps the gesture.
                if (n3 != 1 && !sheet.a0) {
                    if (n3 == 3 && sheet.Y == n) {
                        View scrollingChild = sheet.V != null ? (View) sheet.V.get() : null;
                        if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                            return false;
                        }
                    }
                    System.currentTimeMillis();
                    // Otherwise capture succeeds only when U refers to the dragged view itself.
                    if (sheet.U != null && sheet.U.get() == view) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
