/*
 * Animator listener with two behaviours chosen by constructor. For a View (mode 0), it moves the
 * view to a hardware layer at start when the view has overlapping rendering and no layer. At end
 * it restores alpha 1 and drops the layer only if it added it. For an IndicatorAnimator (mode 1),
 * it updates the indicator's state when an animation finishes without being cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class LayerAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    /**
     * Mode 0 records that this listener set the layer; mode 1 reuses it to mark a cancellation.
     */
    public boolean layerChanged = false;
    public final Object target;

    public LayerAnimatorListener(IndicatorAnimator target) {
        super();
        this.mode = 1;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 1:
                // A cancelled animator also calls onAnimationEnd, which sees this flag, skips the
                // state update once and clears the flag.
                layerChanged = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                View view = (View) obj;
                ViewUtils2.impl.setAlpha(view, 1.0f);
                if (layerChanged) {
                    view.setLayerType(0, null);
                    return;
                }
                return;
            default:
                IndicatorAnimator indicatorAnimator = (IndicatorAnimator) obj;
                if (layerChanged) {
                    layerChanged = false;
                    return;
                } else if (((Float) indicatorAnimator.showHideAnimator.getAnimatedValue()).floatValue() == 0.0f) {
                    indicatorAnimator.animationState = 0;
                    indicatorAnimator.setState(0);
                    return;
                } else {
                    indicatorAnimator.animationState = 2;
                    indicatorAnimator.hostView.invalidate();
                    return;
                }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0:
                View view = (View) this.target;
                AtomicInteger atomicInteger = ViewUtils.nextId;
                // Layer type 0 is View.LAYER_TYPE_NONE and 2 is LAYER_TYPE_HARDWARE, so an
                // existing layer is left alone and is not removed at end.
                if (ViewCompatHelper.hasOverlappingRendering(view) && view.getLayerType() == 0) {
                    layerChanged = true;
                    view.setLayerType(2, null);
                    return;
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }

    public LayerAnimatorListener(View view) {
        super();
        this.mode = 0;
        this.target = view;
    }
}
