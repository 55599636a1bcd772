/*
 * Runnable with two jobs chosen by kind. Kind 0 stops the view's parent from intercepting touches,
 * and any other kind starts touch forwarding.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class CancelPressRunnable implements Runnable{
  public final int kind;

  public final TouchViewHolder view;
  
  public CancelPressRunnable(TouchViewHolder view, int kind) {
    this.kind = kind;
    this.view = view;
  }
  
  @Override
  public final void run() {
    switch(kind){
      case 0:
        ViewParent parent = this.view.source.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(true);
        }
        return;
      default:
        this.view.clearCallbacks();
        View target = this.view.source;
        // Forwarding starts only for an enabled view that is not long-clickable, and only when
        // onForwardingStarted agrees. The view then gets a cancel event at the current uptime so
        // its own press handling ends, and forwarding is set.
        if(target.isEnabled()) {
          if(!target.isLongClickable()) {
            TouchViewHolder local = this.view;
            if(local.onForwardingStarted()) {
              target.getParent().requestDisallowInterceptTouchEvent(true);
              long uptimeMillis = SystemClock.uptimeMillis();
              // action 3 is ACTION_CANCEL
              MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0f, 0f, 0);
              target.onTouchEvent(event);
              event.recycle();
              local.forwarding = true;
            }
          }
        }
        break;
     }

  }
}
