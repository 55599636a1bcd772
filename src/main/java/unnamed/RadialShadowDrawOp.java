/*
 * Paints the shadow of a pie-shaped arc as a radial gradient that runs from transparent out
 * through three shadow colors. It uses the paint, path and static color and position arrays owned
 * by ShadowPainter, and each draw overwrites them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class RadialShadowDrawOp extends MatrixPainter {
    public final ArcPathShape shapeBounds;

    public RadialShadowDrawOp(ArcPathShape shapeArcShape) {
        this.shapeBounds = shapeArcShape;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowRenderer, int shadowElevation, Canvas canvas) {
        float startAngle = this.shapeBounds.startAngle;
        float sweepAngle = this.shapeBounds.sweepAngle;
        RectF bounds = new RectF(this.shapeBounds.left, this.shapeBounds.top, this.shapeBounds.right, this.shapeBounds.bottom);
        Paint paint = shadowRenderer.shadowPaint;
        // A negative sweep reverses the color order and skips the path, the inset and the
        // clipping.
        int reversed = sweepAngle < 0.0f ? 1 : 0;
        Path path = shadowRenderer.arcPath;
        int[] colors = ShadowPainter.arcColors;
        if (reversed == 0) {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            // Grows the bounds by the elevation on every side so that the gradient reaches past
            // the arc's edge.
            bounds.inset(-shadowElevation, -shadowElevation);
            colors[0] = 0;
            colors[1] = shadowRenderer.startColor;
            colors[2] = shadowRenderer.middleColor;
            colors[3] = shadowRenderer.endColor;
        } else {
            colors[0] = 0;
            colors[1] = shadowRenderer.endColor;
            colors[2] = shadowRenderer.middleColor;
            colors[3] = shadowRenderer.startColor;
        }
        float radius = bounds.width() / 2.0f;
        // Stops before the division below when the bounds have no width.
        if (radius <= 0.0f) {
            return;
        }
        // For example, a width of 100 with elevation 10 gives a radius of 50, an inner stop of 0.8
        // and a middle stop of 0.9.
        float innerStop = 1.0f - (shadowElevation / radius);
        float[] positions = ShadowPainter.arcPositions;
        positions[1] = innerStop;
        positions[2] = ((1.0f - innerStop) / 2.0f) + innerStop;
        paint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, colors, positions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // Scales the canvas vertically by height over width so that a round gradient fits oval
        // bounds.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (reversed == 0) {
            // Excludes the pie interior so that the gradient only shows outside the arc.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, shadowRenderer.clipPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
        canvas.restore();
    }
}
