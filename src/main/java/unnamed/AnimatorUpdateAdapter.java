/*
 * Feeds a looping animator's value into the view or drawable it animates, then redraws it. kind 1
 * is the home pages hint (HomePagesHintView): the value is the milliseconds into its 2400 ms
 * cycle. kind 2 is a connecting tile's ShimmerDrawable: the value is the band's sweep position.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public AnimatorUpdateAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (kind == 1) {
            HomePagesHintView hint = (HomePagesHintView) target;
            hint.animationTime = value;
            hint.invalidate();
        } else {
            ShimmerDrawable shimmer = (ShimmerDrawable) target;
            shimmer.progress = value;
            shimmer.invalidateSelf();
        }
    }
}
