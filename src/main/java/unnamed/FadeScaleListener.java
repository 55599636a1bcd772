/*
 * Drives the end icon of a ClearIconDelegate from a ValueAnimator: mode 0 applies each animated
 * value as alpha, and any other mode applies it as equal X and Y scale.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ClearIconDelegate holder;

    public FadeScaleListener(ClearIconDelegate clearIconDelegate, int i) {
        this.mode = i;
        this.holder = clearIconDelegate;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The animated value is unboxed as a Float, so the animator must produce floats;
                // any other value type throws ClassCastException here.
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                this.holder.endIconView.setAlpha(floatValue);
                return;
            default:
                float floatValue2 = (Float) valueAnimator.getAnimatedValue();
                View view = this.holder.endIconView;
                view.setScaleX(floatValue2);
                view.setScaleY(floatValue2);
                return;
        }
    }
}
