/*
 * Static wrapper that sets an update listener on a ViewPropertyAnimator and returns that same
 * animator, so calls can be chained.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewPropertyAnimator;

public abstract class ViewAnimatorUtils {
    public static ViewPropertyAnimator setUpdateListener(ViewPropertyAnimator viewPropertyAnimator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        return viewPropertyAnimator.setUpdateListener(animatorUpdateListener);
    }
}
