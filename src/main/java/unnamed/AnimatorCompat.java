/*
 * A static helper that passes the autoCancel flag straight to ObjectAnimator.setAutoCancel.
 */
package unnamed;

import android.animation.ObjectAnimator;

public abstract class AnimatorCompat {

    public static void setAutoCancelCompat(ObjectAnimator objectAnimator, boolean autoCancel) {
        objectAnimator.setAutoCancel(autoCancel);
    }
}
