/*
 * Lays out child pages in one horizontal row and moves between them by scrolling this view, either
 * straight under the finger or through a spring stepped once per frame. Touch flows through
 * onInterceptTouchEvent and onTouchEvent, which share the down point, the dragging flag and one
 * VelocityTracker. startDrag begins a drag, dragTo follows the finger, and settleOn ends it: it
 * picks and reports the page, then hands motion to stepSpring. The dragging and animating flags
 * stop onLayout from moving the scroll while a gesture or settle is active, and they stop focus
 * changes from moving it while dragging. showPage and requestChildFocus reuse the same settle
 * path.
 */
package com.evtavan.openheadunit.main;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.ranges.RangesKt;
import unnamed.DexFormat;
import unnamed.Log4;
import kotlin.jvm.functions.Function1;
import androidx.core.view.ViewCompat;

/**
 * Horizontal page container for the launcher home. The pages sit side by side in one row,
 * separated by [getPageGap], and the user slides between them with a swipe.
 *
 * <p>Contract the renderer relies on:
 * <ul>
 *   <li>[getCurrentPage] / [showPage] speak one index per whole child, and [getOnPageChanged]
 *       reports the same, even though the pager itself scrolls a full page's width plus
 *       [getPageGap];</li>
 *   <li>the swipe never fights child content: it only steals the gesture when the finger moves
 *       horizontally and, at the finger's down point, no visible view under it is able to scroll
 *       that way.</li>
 * </ul>
 *
 * <p>Mechanics (rubber-banding, flick targets, the spring settle) live in ``PageSwipePolicy``.
 */
public final class HomePager extends ViewGroup {

    private final float density;
    private final ViewConfiguration configuration;
    private final int touchSlop;
    /**
     * Passed with the release velocity to PageSwipePolicy.damping in settleOn; it is four times
     * the platform minimum fling velocity, so a 50 px/s minimum gives 200 px/s.
     */
    private final float flingThreshold;
    /**
     * Cap for computeCurrentVelocity, so the release velocity never exceeds the platform maximum
     * fling speed.
     */
    private final float maxFling;

    private final PageSwipePolicy.Spring spring = new PageSwipePolicy.Spring();
    /**
     * Posted through ViewCompat.postOnAnimation and reposted by stepSpring until the spring
     * rests; it is one shared instance, so stopSpring can remove it by identity.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            stepSpring();
        }
    };

    private boolean animating; // spring in flight
    private long lastFrameNanos;

    private boolean dragging; // finger owns the scroll
    private float downX;
    private float downY;
    private float dragAnchorX; // finger x at drag start
    private float dragStartScroll; // scrollX at drag start
    private VelocityTracker velocityTracker;

    /**
     * Every path that sets this clamps it with HomePagesPolicy.clampPage first, and it changes
     * only through setPage, so the callback fires once per change.
     */
    private int currentPage;
    private int pageGap;
    private Function1 onPageChanged;

    public HomePager(Context context) {
        this(context, null);
    }

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        configuration = ViewConfiguration.get(context);
        // Takes the larger of the platform slop and 10 dp; at density 2.0 that is at least 20 px,
        // so small wobbles never start a page drag.
        touchSlop = Math.max(configuration.getScaledTouchSlop(), DexFormat.roundToInt(density * TOUCH_SLOP_DP));
        flingThreshold = configuration.getScaledMinimumFlingVelocity() * FLING_THRESHOLD_FACTOR;
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    // -- layout --------------------------------------------------------------------------------

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so the pager fills what its parent offers; each
        // page gets exactly that size minus padding, floored at 0 when the padding is larger than
        // the size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            // Pages sit one stride apart in content coordinates: with width 1000, gap 20 and left
            // padding 16, page 2 starts at 2056, and a scroll of 2040 puts it at the padding edge.
            int childLeft = i * getStride() + getPaddingLeft();
            child.layout(childLeft, getPaddingTop(),
                childLeft + child.getMeasuredWidth(),
                getPaddingTop() + child.getMeasuredHeight());
        }
        // Only re-snap when no gesture owns the scroll; onSizeChanged re-centres on resize.
        if (!dragging && !animating) {
            // Re-applies the current page's scroll, which also picks up a gap changed through
            // setPageGap's requestLayout.
            scrollTo(currentPage * getStride(), 0);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stopSpring();
        // The stride changed with the width, so any running settle is dropped and the scroll jumps
        // straight to the current page at the new stride.
        scrollTo((w + pageGap) * currentPage, 0);
    }

    private int getStride() {
        return getWidth() + pageGap;
    }

    /**
     * For 3 pages at width 1000 and gap 20 this is 2 × 1020 = 2040; with zero or one child it is
     * 0.
     */
    private int getMaxScroll() {
        int last = Math.max(0, getChildCount() - 1);
        return last * getStride();
    }

    // -- paging API ----------------------------------------------------------------------------

    public int getCurrentPage() {
        return currentPage;
    }

    public Function1 getOnPageChanged() {
        return onPageChanged;
    }

    public void setOnPageChanged(Function1 onPageChanged) {
        this.onPageChanged = onPageChanged;
    }

    /** Shows [page], with the spring settle when [animate] is set and animations are possible. */
    public void showPage(int page, boolean animate) {
        // The index is clamped before use, so callers may pass any int.
        int target = HomePagesPolicy.INSTANCE.clampPage(page, getChildCount());
        // A zero width means there is no stride yet to animate across, so the page is set at once
        // instead.
        if (animate && getWidth() != 0 && animationsEnabled()) {
            settleOn(target, 0f);
        } else {
            stopSpring();
            setPage(target);
            scrollTo(target * getStride(), 0);
        }
    }

    /** Gap between two neighbouring pages. */
    public void setPageGap(int pageGap) {
        this.pageGap = pageGap;
        requestLayout();
    }

    public int getPageGap() {
        return pageGap;
    }

    /** Remote/keyboard focus jumped to another page: bring that page into view. */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int index = child != null ? indexOfChild(child) : -1;
        // indexOfChild gives -1 for a view that is not a direct child. The jump happens only
        // outside touch mode, so taps that move focus never flip pages; it is skipped while
        // dragging and when the page is already current.
        if (index >= 0 && index != currentPage && !dragging && !isInTouchMode()) {
            showPage(index, true);
        }
    }

    // -- touch routing -------------------------------------------------------------------------

    @Override
    public boolean shouldDelayChildPressedState() {
        return getChildCount() > 1; // let a horizontal drag claim the touch before a page's buttons flinch
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Only a drag that is clearly horizontal and that no child wants for itself is stolen. */
    private boolean isHorizontalSwipe(MotionEvent event) {
        // dx must reach the slop and be at least 1.2 times |dy|: dx 30 with dy 20 passes (30 ≥
        // 24), and dx 30 with dy 30 fails (30 < 36).
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) < touchSlop) return false;
        if (Math.abs(dx) < Math.abs(dy) * DIRECTION_RATIO) return false;
        int direction = dx > 0 ? -1 : 1; // finger right -> page left
        // Adding the scroll offset turns the down point into content coordinates, the space the
        // pages' edges are laid out in, which childCanScroll expects.
        return !childCanScroll(
            this,
            direction,
            DexFormat.roundToInt(downX) + getScrollX(),
            DexFormat.roundToInt(downY) + getScrollY());
    }

    /**
     * Whether any visible view in [group] under ([localX], [localY]), or any of its descendants
     * under that point, can scroll horizontally in [direction]. Walking down so nested pagers and
     * scroll containers protect their own axis.
     */
    private boolean childCanScroll(ViewGroup group, int direction, int localX, int localY) {
        // Walks children last to first, the reverse of drawing order, and checks every visible
        // child containing the point, not just the topmost.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            if (localX < child.getLeft() || localX >= child.getRight()) continue;
            if (localY < child.getTop() || localY >= child.getBottom()) continue;
            if (child.canScrollHorizontally(direction)) return true;
            if (child instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) child;
                // Maps the point into the child group's own content space: subtract its position
                // in the parent, then add its scroll.
                int childX = localX - childGroup.getLeft() + childGroup.getScrollX();
                int childY = localY - childGroup.getTop() + childGroup.getScrollY();
                if (childCanScroll(childGroup, direction, childX, childY)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With fewer than two pages there is nothing to swipe, so touches pass to the child and no
        // velocity tracker is created.
        if (getChildCount() < 2) return false;
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (animating) {
                    // Catch the pages mid-flight: the drag continues from wherever they are.
                    stopSpring();
                    // Returning true here sends this same DOWN to onTouchEvent; animating is
                    // already false by then, so the drag started here stays in place.
                    startDrag(event.getX());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalSwipe(event)) {
                    startDrag(event.getX());
                }
                // Once dragging, returning true takes the rest of the gesture, and the child
                // receives a CANCEL.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return false;
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (animating) {
                    stopSpring();
                    startDrag(event.getX());
                }
                // Claiming DOWN keeps the gesture coming here even when no child took it, so a
                // drag on empty space still pages.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalSwipe(event)) {
                    startDrag(event.getX());
                }
                if (dragging) dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(event.getX());
                    if (velocityTracker != null) {
                        // Units of 1000 give pixels per second. The value is then negated so that
                        // a positive velocity means a higher scroll and a later page; a finger
                        // moving right at 800 px/s yields -800.
                        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS_MS, maxFling);
                    }
                    // right-moving finger -> left page
                    float velocity = -(velocityTracker != null ? velocityTracker.getXVelocity() : 0f);
                    int target = PageSwipePolicy.INSTANCE.targetPage(
                        getScrollX(), velocity, getStride(), currentPage, getChildCount());
                    dragging = false;
                    settleOn(target, velocity);
                } else {
                    // A touch that never crossed the slop counts as a click on the pager itself.
                    performClick();
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag settles with zero velocity on the scroll divided by the stride,
                // passed through DexFormat.roundToInt and the clamp; a scroll of 1600 with a
                // stride of 1020 gives 1.57 before rounding.
                if (dragging) {
                    dragging = false;
                    // Settle on the nearest page without a fling.
                    settleOn(RangesKt.coerceIn(
                        DexFormat.roundToInt((float) getScrollX() / getStride()), 0, getChildCount() - 1), 0f);
                }
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float x) {
        dragging = true;
        dragAnchorX = x;
        dragStartScroll = getScrollX();
        ViewParent parent = getParent();
        // Stops ancestors such as scroll containers from intercepting the rest of this drag.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    private void dragTo(float x) {
        // The position follows the finger from the anchor: a drag that starts at scroll 1020 with
        // the anchor at 500 and the finger now at 300 gives 1220. PageSwipePolicy.banded then maps
        // that against 0..getMaxScroll and the width.
        float position = dragStartScroll + (dragAnchorX - x);
        float scrollX = PageSwipePolicy.INSTANCE.banded(position, getMaxScroll(), getWidth());
        scrollTo(DexFormat.roundToInt(scrollX), 0);
    }

    private void settleOn(int page, float velocity) {
        int target = HomePagesPolicy.INSTANCE.clampPage(page, getChildCount());
        // The page and its callback change at release, before the spring moves, so listeners see
        // the destination rather than the page passing under the pages mid-flight.
        setPage(target);
        if (!animationsEnabled()) {
            stopSpring();
            scrollTo(target * getStride(), 0);
            return;
        }
        // The spring works in scroll pixels: it starts at the current scroll with the release
        // velocity and heads for the page's offset.
        spring.setPosition(getScrollX());
        spring.setVelocity(velocity);
        spring.setTarget(target * getStride());
        spring.setDamping(PageSwipePolicy.INSTANCE.damping(velocity, flingThreshold));
        // If the spring is already at rest, no frame is posted and the scroll just snaps.
        if (spring.isAtRest()) {
            scrollTo(target * getStride(), 0);
            return;
        }
        animating = true;
        lastFrameNanos = System.nanoTime();
        ViewCompat.postOnAnimation(this, frame);
    }

    private void stepSpring() {
        if (!animating) return;
        long now = System.nanoTime();
        // Elapsed time is converted to seconds, so a 16,666,667 ns frame is a step of about 0.0167
        // s.
        PageSwipePolicy.INSTANCE.step(spring, (now - lastFrameNanos) / NANOS_PER_SECOND);
        lastFrameNanos = now;
        // At rest the scroll snaps to the exact target, so the last rounded position never leaves
        // the page off by a pixel.
        if (spring.isAtRest()) {
            animating = false;
            scrollTo(DexFormat.roundToInt(spring.getTarget()), 0);
        } else {
            scrollTo(DexFormat.roundToInt(spring.getPosition()), 0);
            ViewCompat.postOnAnimation(this, frame);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopSpring();
        recycleVelocity();
        super.onDetachedFromWindow();
    }

    // -- bookkeeping ---------------------------------------------------------------------------

    private void setPage(int page) {
        if (page == currentPage) return;
        currentPage = page;
        // Logged 1-based: index 0 with 3 children logs page 1 of 3.
        Log4.i("HomePager: showing page " + (page + 1) + " of " + getChildCount());
        if (onPageChanged != null) onPageChanged.invoke(page);
    }

    private void stopSpring() {
        // stepSpring also checks animating, so a frame that was already posted does nothing after
        // this.
        if (!animating) return;
        animating = false;
        removeCallbacks(frame);
    }

    private void trackVelocity(MotionEvent event) {
        // Created on the first event and recycled on UP, CANCEL and detach; both touch paths share
        // this one tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Whether the system animator duration scale allows animations; true when it cannot be read.
     */
    private boolean animationsEnabled() {
        try {
            // A scale of 0 switches animator durations off, so settles jump straight to the page;
            // a missing setting reads as 1.
            float scale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? Settings.Global.getFloat(getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
                : Settings.System.getFloat(getContext().getContentResolver(),
                Settings.System.ANIMATOR_DURATION_SCALE, 1f);
            return scale > 0f;
        } catch (Exception e) {
            return true;
        }
    }

    public static final float TOUCH_SLOP_DP = 10f;
    public static final float FLING_THRESHOLD_FACTOR = 4f;
    public static final float DIRECTION_RATIO = 1.2f;
    public static final float NANOS_PER_SECOND = 1_000_000_000f;
    public static final int VELOCITY_UNITS_MS = 1000;
}
