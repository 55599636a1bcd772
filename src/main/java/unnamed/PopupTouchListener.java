/*
 * Touch listener with two behaviours chosen by mode: timing a popup resize task, or forwarding
 * events to a GestureDetector.
 */
package unnamed;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public PopupTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        switch(this.mode) {
        case 0:
            ListPopup listPopup = (ListPopup)this.target;
            ResizePopupTask resizeTask = listPopup.resizeRunnable;
            Handler handler = listPopup.handler;
            PopupWindow window = listPopup.popup;
            int action = event.getAction();
            int x = (int)event.getX();
            int y = (int)event.getY();
            // A down event (action 0) inside the showing popup's bounds schedules the resize task
            // 250 ms later; an up event (action 1) cancels it. Returning false leaves the event
            // for other handlers.
            if (action == 0 && window != null && window.isShowing() && x >= 0 && x < window.getWidth() && y >= 0 && y < window.getHeight()) {
                handler.postDelayed(resizeTask, 250L);
            } else if (action == 1) {
                handler.removeCallbacks(resizeTask);
            }

            return false;
        default:
            // Events reach the gesture detector only while the view is checked, so the view must
            // implement Checkable.
            if (((Checkable)view).isChecked()) {
                return ((GestureDetector)this.target).onTouchEvent(event);
            }

            return handled;
        }
    }
}
