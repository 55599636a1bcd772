/*
 * Animation update listener with two behaviours chosen by the constructor: kind 0 slides a view
 * horizontally across its owner, while kind 1 redraws the parent of an adapter's delegate view on
 * each frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

public final class ViewAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;
    public final View target;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0: {
                View owner = (View) this.owner;
                Object animated = animator.getAnimatedValue();
                float progress = ((Float) animated).floatValue();
                // Only values above 1 are clamped. Example: with a target 100 wide and an owner
                // 400 wide, progress 0 gives -100, just off the left edge; 0.5 gives 150; 1 gives
                // 400.
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                float startX = -this.target.getWidth();
                float rangeX = owner.getWidth() + this.target.getWidth();
                this.target.setTranslationX((rangeX * progress) + startX);
                return;
            }
            default: {
                // Invalidating the parent makes it redraw on every animation frame.
                ViewParent parent = ((ActionBarWrapper) ((MultiRoleAdapter) this.owner).delegate).view.getParent();
                ((View) parent).invalidate();
                return;
            }
        }
    }

    public ViewAnimationUpdater(View target, View owner) {
        this.kind = 0;
        this.target = target;
        this.owner = owner;
    }

    public ViewAnimationUpdater(MultiRoleAdapter owner, View target) {
        this.kind = 1;
        this.owner = owner;
        this.target = target;
    }
}
