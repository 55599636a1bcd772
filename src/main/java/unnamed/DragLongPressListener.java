/*
 * Gesture listener that starts a drag in the owning AutoScroller on long press. It finds the
 * RecyclerView item under the touch and checks that the callback grants drag flags and that the
 * pressing pointer is the one being tracked. It then records the touch point, clears the velocity
 * and calls setDragState with 2 when long-press drag is enabled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class DragLongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final AutoScroller owner;
    /**
     * Clearing this makes long presses do nothing.
     */
    public boolean longPressEnabled = true;

    public DragLongPressListener(AutoScroller owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Always accepts the down event, whatever is under it; all filtering happens on long
        // press.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        AutoScroller autoScroller = this.owner;
        DragCallback instance = autoScroller.callback;
        if (!longPressEnabled) {
            return;
        }
        View findViewUnder = autoScroller.findViewUnder(event);
        if (findViewUnder != null) {
            androidx.recyclerview.widget.g viewHolder = autoScroller.recyclerView.L(findViewUnder);
            if (viewHolder != null) {
                if (instance.hasDragFlag(autoScroller.recyclerView, viewHolder)) {
                    int activePointerId = event.getPointerId(0);
                    int i = autoScroller.activePointerId;
                    // A long press from a pointer other than the tracked one is ignored.
                    if (activePointerId == i) {
                        int pointerIndex = event.findPointerIndex(i);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // The drag origin is reset to the press location with zero velocity, so
                        // the drag starts from rest.
                        autoScroller.dragX = x;
                        autoScroller.dragY = y;
                        autoScroller.velocityX = 0.0f;
                        autoScroller.velocityY = 0.0f;
                        if (instance.isLongPressDragEnabled()) {
                            autoScroller.setDragState(viewHolder, 2);
                        }
                    }
                }
            }
        }
    }
}
