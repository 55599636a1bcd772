/*
 * Replaces a span of text with a drawable that is centered on the text line. It reserves the
 * drawable's width plus padding as horizontal space. Both size and position read getBounds, so
 * bounds must be set before the span is measured.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public final class DrawableSpan extends ReplacementSpan {

    public final Drawable drawable;

    public final int padding;

    public DrawableSpan(Drawable drawable, int padding) {
        this.drawable = drawable;
        this.padding = padding;
    }

    @Override // android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                           int bottom, Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Vertical centre of the text line
        float centerY = ((float) y) + (((float) (fontMetricsInt.ascent + fontMetricsInt.descent)) / 2.0f);
        // Save and restore keep the translation from shifting the text drawn after this span.
        canvas.save();
        Drawable drawable = this.drawable;
        canvas.translate(x, centerY - (((float) drawable.getBounds().height()) / 2.0f));
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override // android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (fontMetricsInt != null) {
            // The paint's own metrics are copied out, so the span leaves the line height
            // unchanged.
            paint.getFontMetricsInt(fontMetricsInt);
        }
        return this.drawable.getBounds().width() + this.padding;
    }
}
