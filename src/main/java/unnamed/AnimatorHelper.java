/*
 * Static wrapper over ObjectAnimator.setAutoCancel that passes the flag straight through.
 */
package unnamed;

import android.animation.ObjectAnimator;

public abstract class AnimatorHelper {
    public static void setAutoCancel(ObjectAnimator animator, boolean autoCancel) {
        animator.setAutoCancel(autoCancel);
    }
}
