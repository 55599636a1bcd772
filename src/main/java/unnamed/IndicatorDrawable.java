/*
 * Prepares a canvas for drawing a track-shaped indicator: draw only sets up transforms and scaled
 * sizes, leaving the actual strokes to other code. It reads the spec and the show and hide
 * animators, so animators must be assigned before the first draw. It writes drawWidth,
 * scaledThickness and scaledCornerRadius on the CircularIndicatorDrawable that this instance is
 * cast to.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class IndicatorDrawable {

    public final LinearProgressSpec spec;
    public IndicatorAnimators animators;

    public IndicatorDrawable(LinearProgressSpec spec) {
        this.spec = spec;
    }

    // Moves the canvas to the centre of the bounds, flips it as needed and clips it to the track.
    public final void draw(Canvas canvas, Rect bounds, float growFraction) {
        spec.validateContiguousAnimation();
        CircularIndicatorDrawable drawable = (CircularIndicatorDrawable) this;
        drawable.drawWidth = bounds.width();
        LinearProgressSpec indicatorSpec = drawable.spec;
        float baseDrawWidth = indicatorSpec.trackThickness;
        float translationX = bounds.left + (bounds.width() / 2.0f);
        float translationY = bounds.top + (bounds.height() / 2.0f);
        // Pushes the centre down by half the height left over after the track, e.g. height 20 and
        // thickness 4 give 8; the max keeps it at 0 when the track is taller than the bounds.
        float offsetY = Math.max(0.0f, (bounds.height() - indicatorSpec.trackThickness) / 2.0f);
        canvas.translate(translationX, translationY + offsetY);

        if (indicatorSpec.isReversed) {
            canvas.scale(-1.0f, 1.0f);
        }
        if (animators.showAnimator != null && animators.showAnimator.isRunning() && indicatorSpec.showAnimationBehavior == 1) {
            canvas.scale(1.0f, -1.0f);
        } else if (animators.hideAnimator != null && animators.hideAnimator.isRunning() && indicatorSpec.hideAnimationBehavior == 2) {
            canvas.scale(1.0f, -1.0f);
        }
        if (animators.showAnimator != null && animators.showAnimator.isRunning()) {
            // At growFraction 1 there is no shift; at 0.5 with thickness 4 the canvas moves by -1,
            // so a part-grown track sits against one edge of the band.
            canvas.translate(0.0f, (((growFraction - 1.0f) * indicatorSpec.trackThickness) / 2.0f));
        } else if (animators.hideAnimator != null && animators.hideAnimator.isRunning()) {
            canvas.translate(0.0f, (((growFraction - 1.0f) * indicatorSpec.trackThickness) / 2.0f));
        }
        // The clip uses the full thickness, not the scaled one, so the band stays fixed while the
        // track grows inside it.
        canvas.clipRect(-drawable.drawWidth / 2.0f, -baseDrawWidth / 2.0f, drawable.drawWidth / 2.0f, baseDrawWidth / 2.0f);
        // These products drive the later drawing, e.g. thickness 4 at growFraction 0.5 is drawn 2
        // thick.
        drawable.scaledThickness = indicatorSpec.trackThickness * growFraction;
        drawable.scaledCornerRadius = indicatorSpec.trackCornerRadius * growFraction;
    }
}
