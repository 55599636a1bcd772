/*
 * Both constructors give the same update behaviour; kind only records which one was used. Each
 * frame moves the bar's view either by the change since the last frame or to the absolute animated
 * value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves the view of a [BaseTransientBottomBar] along y with the animated value.
 */
public final class TranslationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final BaseTransientBottomBar target;
    /**
     * The value applied on the previous frame, used as the baseline for relative offsets.
     */
    public int lastValue;

    public TranslationAnimatorListener(BaseTransientBottomBar target) {
        this.kind = 1;
        this.target = target;
        this.lastValue = 0;
    }

    public TranslationAnimatorListener(BaseTransientBottomBar target, int lastValue) {
        this.kind = 0;
        this.target = target;
        this.lastValue = lastValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0:
                // The animated value must be an Integer; the cast unboxes it and throws for any
                // other type.
                int currentAnimatedValue = (int) animator.getAnimatedValue();
                View view = this.target.view;
                // The offset path moves by the difference, so going from 40 to 25 offsets the view
                // by -15; the other path sets the translation to the absolute value.
                if (BaseTransientBottomBar.USE_OFFSET_API) {
                    ViewOffsets.offsetTopAndBottom(currentAnimatedValue - this.lastValue, view);
                } else {
                    view.setTranslationY((float) currentAnimatedValue);
                }
                // Stored every frame so the next offset is relative to this frame.
                this.lastValue = currentAnimatedValue;
                break;
            default:
                int currentAnimatedValue2 = (int) animator.getAnimatedValue();
                View view2 = this.target.view;
                if (BaseTransientBottomBar.USE_OFFSET_API) {
                    ViewOffsets.offsetTopAndBottom(currentAnimatedValue2 - this.lastValue, view2);
                } else {
                    view2.setTranslationY((float) currentAnimatedValue2);
                }
                this.lastValue = currentAnimatedValue2;
                break;
        }
    }
}
