/*
 * Animator listener whose mode decides what it does for its ProgressAnimatorDelegate. In mode 1,
 * when the animation ends it resets the owner's properties and re-applies stateListener to the
 * drawable, if one is set. In mode 0, each repeat advances colorIndex through spec.indicatorColors
 * and sets colorDirty. Every other case only calls the adapter.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallback extends AnimatorListenerAdapter {

    public final int mode;
    public final ProgressAnimatorDelegate owner;

    public AnimatorCallback(ProgressAnimatorDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 1: {
                super.onAnimationEnd(animator);

                ProgressAnimatorDelegate self = owner;
                self.resetProperties();
                StateListener tint = self.stateListener;
                if (tint != null) {
                    tint.applyState(self.drawable);
                }
                return;
            }
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (mode) {
            case 0: {
                super.onAnimationRepeat(animator);

                // Step to the next indicator color.
                ProgressAnimatorDelegate self = owner;
                // Wraps around: with 3 colours, index 2 becomes (2 + 1) % 3 = 0.
                self.colorIndex = (self.colorIndex + 1) % ((int[]) self.spec.indicatorColors).length;
                self.colorDirty = true;
                return;
            }
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

}
