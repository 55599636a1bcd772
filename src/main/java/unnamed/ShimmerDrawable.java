/*
 * Paints a rounded rectangle filled with a slanted gradient band that fades from transparent to
 * shimmerColor and back, and slides the band horizontally across the bounds. onBoundsChange
 * rebuilds the gradient for the new size through updateShader. draw then moves it each frame by
 * translating the shader's local matrix according to progress, so callers must set progress and
 * invalidate to animate it. Nothing is drawn until the bounds are non-empty and a shader exists.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class ShimmerDrawable extends Drawable {

    public final Paint paint;
    public final Matrix matrix;
    public final RectF rect;

    public ValueAnimator animator;

    /**
     * Sweep position read by draw; it is never clamped, so values outside 0..1 put the band
     * outside the bounds.
     */
    public float progress;
    /**
     * Band width cached by updateShader at 70% of the bounds width so draw can offset by it; it
     * stays 0 until the first non-empty bounds arrive.
     */
    public float gradientWidth;

    public final float cornerRadius;
    public int shimmerColor;

    public ShimmerDrawable(int shimmerColor, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.shimmerColor = shimmerColor;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        rect = new RectF();
    }

    public final void updateShader(Rect bounds) {
        if (bounds.isEmpty()) return;

        // Example: bounds of 200x100 give a band 140 wide whose gradient axis ends 35 down, which
        // makes the stripe slant.
        gradientWidth = bounds.width() * .7f;
        float height = bounds.height() * .35f;

        // Null positions spread the three colours evenly, so full colour sits at the band's
        // middle; CLAMP extends the transparent end colours beyond the band, leaving the rest of
        // the rect clear.
        Shader shader = new LinearGradient(
                0, 0,
                gradientWidth, height,
                new int[]{0, shimmerColor, 0},
                null,
                Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();

        if (bounds.isEmpty() || paint.getShader() == null) return;

        // moves the gradient from just left of the bounds across their whole width as progress goes from 0 to 1
        float dx = bounds.left - gradientWidth + (bounds.width() + gradientWidth) * progress;
        // Example: left 0, width 200, band 140 and progress 0.5 give dx = -140 + 340 * 0.5 = 30.
        float dy = (float) bounds.top;

        matrix.setTranslate(dx, dy);

        Shader shader = paint.getShader();
        shader.setLocalMatrix(matrix);

        // Only the shader moves; the rect always covers the whole bounds, and the band shifting
        // inside it makes the visible shimmer.
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public final void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        updateShader(bounds);
    }
}
