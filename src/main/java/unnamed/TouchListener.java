/*
 * Single-method callback that receives a MotionEvent and returns a boolean.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouchEvent2(MotionEvent event);
}
