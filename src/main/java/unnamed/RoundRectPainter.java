/*
 * Draws a filled rounded rectangle; RoundRectMath draws its card background through the one in
 * RoundRectMath.roundRectHelper.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface RoundRectPainter {
    void drawRoundedRect(Canvas canvas, RectF rect, float radius, Paint paint);
}
