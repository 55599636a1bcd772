/*
 * Slides the primary card's progress shine across the filled part of the bar: at 0 the shine sits
 * one shine width left of the fill, at 1 and beyond (the animator runs to 1.35, a pause between
 * sweeps) at the fill's right edge.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ProgressShineUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View shine;
    public final View fill;

    public ProgressShineUpdater(View shine, View fill) {
        this.shine = shine;
        this.fill = fill;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = Math.min((Float) animator.getAnimatedValue(), 1.0f);
        float start = -shine.getWidth();
        shine.setTranslationX(start + (fill.getWidth() + shine.getWidth()) * progress);
    }
}
