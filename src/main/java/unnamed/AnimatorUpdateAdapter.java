/*
 * Feeds a connecting tile's shimmer animator into its ShimmerDrawable: each frame's value becomes
 * the band's sweep position and the drawable is redrawn. kind is the variant HomeUiHelper passes
 * (2, the tile shimmer).
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final ShimmerDrawable shimmer;
    public final int kind;

    public AnimatorUpdateAdapter(ShimmerDrawable shimmer, int kind) {
        this.shimmer = shimmer;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        shimmer.progress = (Float) animator.getAnimatedValue();
        shimmer.invalidateSelf();
    }
}
