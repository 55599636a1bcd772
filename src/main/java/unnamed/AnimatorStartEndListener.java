/*
 * Animation listener for ClearTextEndIconDelegate that shows or hides the end icon. The index
 * fixed at construction decides which animation event it acts on.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorStartEndListener extends AnimatorListenerAdapter {

    public final int index;
    public final ClearTextEndIconDelegate delegate;

    public AnimatorStartEndListener(ClearTextEndIconDelegate clearTextEndIconDelegate, int index) {
        this.index = index;
        this.delegate = clearTextEndIconDelegate;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only index 1 hides the icon at the end of the animation; other indexes fall back to the
        // adapter's default.
        switch (this.index) {
            case 1:
                this.delegate.iconHost.setIconVisible(false);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Only index 0 shows the icon when the animation starts, so the icon is visible while it
        // fades in.
        switch (this.index) {
            case 0:
                this.delegate.iconHost.setIconVisible(true);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
