/*
 * Detects long presses on an app widget view without relying on the widget. dispatchTouchEvent
 * arms a delayed runnable on DOWN and disarms it on movement past the slop, on UP or CANCEL, or
 * when the widget declines the DOWN. Once the runnable has fired, the widget is cancelled and the
 * rest of the touch is swallowed. longPressed and widgetCancelled carry that state across one
 * touch, and the next DOWN resets them.
 */
package com.evtavan.openheadunit.main;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function0;

/**
 * [AppWidgetHostView] that owns its long-presses: a touch that stays within the touch slop for the
 * platform long-press timeout calls [getOnLongPress], and the rest of that touch is withheld from
 * the widget, which receives a single CANCEL instead. Everything else passes through untouched.
 */
public final class HomeWidgetHostView extends AppWidgetHostView {

    public final Function0 getOnLongPress() {
        return onLongPress;
    }

    public final void setOnLongPress(Function0 onLongPress) {
        this.onLongPress = onLongPress;
    }

    private final int touchSlop;
    private final Runnable longPress;

    private Function0 onLongPress;
    private float downX;
    private float downY;
    private boolean longPressed;
    private boolean widgetCancelled;

    public HomeWidgetHostView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Kept as one instance so that removeCallbacks can find and remove the posted long press.
        longPress = () -> longPress$lambda$0(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                widgetCancelled = false;
                downX = event.getX();
                downY = event.getY();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // This only disarms the timer; a touch that strays past the slop and comes back is
                // not re-armed.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        // Holds from the first event after the runnable fired until the touch ends, because the
        // next DOWN clears longPressed before this check.
        if (longPressed) {
            if (!widgetCancelled) {
                widgetCancelled = true; // release the widget's own state machine (clicks, pressed background) cleanly
                // The CANCEL is copied from the current event, so it carries that event's
                // coordinates; it is recycled right after dispatch.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // A view that returns false on DOWN gets no further events of that gesture, so the pending
        // long press would otherwise fire for a touch the widget never owned.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !handled) {
            // The widget did not take the touch: no long-press for it.
            removeCallbacks(longPress);
        }
        return handled;
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(longPress);
        super.onDetachedFromWindow();
    }

    private static final void longPress$lambda$0(HomeWidgetHostView this$0) {
        Function0 callback = this$0.onLongPress;
        if (callback != null) {
            // longPressed is set only when a callback exists, so without one the widget keeps
            // receiving the touch as usual.
            this$0.longPressed = true;
            this$0.performHapticFeedback(0);
            callback.invoke();
        }
    }
}
