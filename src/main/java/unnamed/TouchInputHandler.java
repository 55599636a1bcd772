/*
 * Receives touch events, can intercept them, and can be told to lock input.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInputHandler {
    void onMotion(MotionEvent event);

    boolean onMotionIntercept(MotionEvent event);

    void setInputLocked(boolean locked);
}
