/*
 * Measures and lays out a view that sits below an AppBarLayout header inside a CoordinatorLayout.
 * Measuring makes the view as tall as the parent plus the header's scroll range, so it can fill
 * the space the header frees when it collapses. Layout places the view under the header's bottom,
 * applies gravity and insets, and lifts it by an overlap that shrinks as the header collapses.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar$ScrollingViewBehavior;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeaderScrollingBehavior extends h23 {
    public final Rect childRect = new Rect();
    /**
     * Maximum overlap in pixels; zero turns the overlap off.
     */
    public int headerRange;
    public final Rect outRect = new Rect();
    /**
     * Gap between the view's top and the header's bottom after the last layout. It is reset to 0
     * when no header is found.
     */
    public int offsetY = 0;

    public HeaderScrollingBehavior() {}

    public HeaderScrollingBehavior(int mode) {
        super(0);
    }

    @Override
    public final boolean i(CoordinatorLayout coordinatorLayout, View view, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        int height = view.getLayoutParams().height;
        if (height == -1 || height == -2) {
            AppBarLayout headerView = AppBarLayout.ScrollingViewBehavior.v(coordinatorLayout.j(view));
            if (headerView != null) {
                int size = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A size of 0 falls back to the parent's current height. Otherwise a header that
                // fits system windows adds the insets' d() and a() values.
                if (size > 0) {
                    AtomicInteger atomicInteger = ViewUtils.nextGeneratedId;
                    if (ViewInsetsSupport.fitsSystemWindows(headerView)) {
                        r73 lastWindowInsets = coordinatorLayout.getLastWindowInsets();
                        if (lastWindowInsets != null) {
                            size += lastWindowInsets.d() + lastWindowInsets.a();
                        }
                    }
                } else {
                    size = coordinatorLayout.getHeight();
                }
                // Example: size 800, scroll range 200 and header height 56 give 1000 for the
                // search-bar behaviour, which shifts up by 56 instead. Other behaviours get 944.
                int totalScrollRange = headerView.getTotalScrollRange() + size;
                int measuredHeight = headerView.getMeasuredHeight();
                if (this instanceof SearchBar$ScrollingViewBehavior) {
                    view.setTranslationY(-measuredHeight);
                } else {
                    view.setTranslationY(0.0f);
                    totalScrollRange -= measuredHeight;
                }
                // MATCH_PARENT measures exactly, while WRAP_CONTENT uses Integer.MIN_VALUE, the
                // AT_MOST mode, as an upper bound.
                coordinatorLayout.r(view, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(totalScrollRange, height == -1 ? View.MeasureSpec.EXACTLY : Integer.MIN_VALUE));
                return true;
            }
        }
        return false;
    }

    @Override
    public final void t(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        AppBarLayout headerView = AppBarLayout.ScrollingViewBehavior.v(coordinatorLayout.j(view));
        if (headerView != null) {
            g70 layoutParams = (g70) view.getLayoutParams();
            int paddingLeft = coordinatorLayout.getPaddingLeft() + layoutParams.leftMargin;
            int bottom = headerView.getBottom() + layoutParams.topMargin;
            int width = (coordinatorLayout.getWidth() - coordinatorLayout.getPaddingRight()) - layoutParams.rightMargin;
            // The bottom is pushed down by the header's bottom so the view still reaches the
            // parent's lower edge.
            int bottom2 = ((coordinatorLayout.getHeight() + headerView.getBottom()) - coordinatorLayout.getPaddingBottom()) - layoutParams.bottomMargin;
            Rect rect = this.childRect;
            rect.set(paddingLeft, bottom, width, bottom2);
            r73 lastWindowInsets = coordinatorLayout.getLastWindowInsets();
            if (lastWindowInsets != null) {
                AtomicInteger atomicInteger = ViewUtils.nextGeneratedId;
                // Horizontal insets are applied here only when the parent fits system windows and
                // the child does not.
                if (ViewInsetsSupport.fitsSystemWindows(coordinatorLayout) && !ViewInsetsSupport.fitsSystemWindows(view)) {
                    rect.left = lastWindowInsets.b() + rect.left;
                    rect.right -= lastWindowInsets.c();
                }
            }
            int gravity = layoutParams.c;
            // A gravity of 0 falls back to a fixed default.
            if (gravity == 0) {
                gravity = 8388659;
            }
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            int sdk = Build.VERSION.SDK_INT;
            Rect rect2 = this.outRect;
            if (sdk >= 17) {
                GravityResolver.apply(gravity, measuredWidth, measuredHeight, rect, rect2, layoutDirection);
            } else {
                Gravity.apply(gravity, measuredWidth, measuredHeight, rect, rect2);
            }
            int headerOffset = getHeaderOffset(headerView);
            view.layout(rect2.left, rect2.top - headerOffset, rect2.right, rect2.bottom - headerOffset);
            this.offsetY = rect2.top - headerView.getBottom();
            return;
        }
        // Without a header, the parent lays the view out by its default rules.
        coordinatorLayout.q(layoutDirection, view);
        this.offsetY = 0;
    }

    // Overlap offset of the dependent view, scaled by how far the app bar has collapsed.
    public final int getHeaderOffset(View view) {
        if (this.headerRange == 0) {
            return 0;
        }
        float fraction = 0.0f;
        if (view instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) view;
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            int downNestedPreScrollRange = appBarLayout.getDownNestedPreScrollRange();
            CoordinatorBehavior behavior = ((g70) appBarLayout.getLayoutParams()).a;
            int behaviorOffset = behavior instanceof AppBarLayout.BaseBehavior ? ((AppBarLayout.BaseBehavior) behavior).u() : 0;
            // Example: range 200, no down pre-scroll and offset -100 give 0.5, so a headerRange of
            // 40 yields 20. Expanded (offset 0) gives 40 and collapsed (-200) gives 0, with the
            // clamp keeping 0..headerRange.
            if (downNestedPreScrollRange == 0 || totalScrollRange + behaviorOffset > downNestedPreScrollRange) {
                int range = totalScrollRange - downNestedPreScrollRange;
                if (range != 0) {
                    fraction = (float) behaviorOffset / range + 1.0f;
                }
            }
        }
        int headerRange = this.headerRange;
        return HeadUnitUtils3.clampInt((int) (fraction * headerRange), 0, headerRange);
    }
}
