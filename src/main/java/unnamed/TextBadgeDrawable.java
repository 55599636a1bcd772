/*
 * Draws a badge that holds one line of centred text over super.draw, scaled about a pivot and
 * shifted sideways so it stays within textBounds. computeTextOffset is the shared rule: draw
 * translates the canvas by it, and createEdgeTreatment passes its negation, clamped, to a new
 * OffsetPathSegment for the shape's edge. onBoundsChange rebuilds the shape model after every
 * bounds change because that offset reads getBounds. getIntrinsicWidth and getIntrinsicHeight size
 * the badge from the text paint and the min fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

public final class TextBadgeDrawable extends OffsetTracker implements StateView {
    public final Context context;
    public final Paint.FontMetrics fontMetrics;
    public final TextMeasurer textHelper;
    public final TextHelperCallback textHelperCallback;
    public int cornerRadius;
    public int horizontalPadding;
    public float scaleX;
    public float scaleY;
    /**
     * Vertical scaling pivot as a fraction of the bounds height: the default 0.5 scales about the
     * centre, and 0 scales about the top edge.
     */
    public float pivotYFactor;
    /**
     * Reaches the text paint only when the text measurer has a style, because draw sets alpha
     * inside that branch.
     */
    public float alpha;
    public CharSequence text;
    public int minHeight;
    public int minWidth;
    public int edgeOffset;
    public final Rect textBounds;
    public int horizontalOffset;

    public TextBadgeDrawable(Context context, int attributeSetRefId) {
        super(context, null, 0, attributeSetRefId);
        this.fontMetrics = new Paint.FontMetrics();
        this.textHelper = new TextMeasurer(this);
        this.textHelperCallback = new TextHelperCallback(this, 2);
        this.textBounds = new Rect();
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.pivotYFactor = 0.5F;
        this.alpha = 1.0F;
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        TextPaint textPaint = this.textHelper.textPaint;
        textPaint.density = density;
        // With centre alignment, the x passed to drawText is the middle of the text, so draw can
        // pass bounds.centerX().
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Horizontal shift that keeps the drawable inside textBounds.
    public final float computeTextOffset() {
        float offset;
        // The right side is checked first. A negative gap means the badge sticks out past
        // textBounds.right, and the result shifts it left: textBounds.right 300, bounds.right 320,
        // edgeOffset 10 and horizontalOffset 0 give -30. If the right side fits, a positive
        // left-side gap shifts it right: textBounds.left 20, bounds.left 0 and edgeOffset 10 give
        // +10. Otherwise the result is 0.
        if (this.textBounds.right - this.getBounds().right - this.edgeOffset - this.horizontalOffset < 0) {
            offset = (float) (this.textBounds.right - this.getBounds().right - this.edgeOffset - this.horizontalOffset);
        } else {
            if (this.textBounds.left - this.getBounds().left - this.edgeOffset + this.horizontalOffset <= 0) {
                return 0.0F;
            }

            offset = (float) (this.textBounds.left - this.getBounds().left - this.edgeOffset + this.horizontalOffset);
        }

        return offset;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        float offset = this.computeTextOffset();
        double radius = (double) this.cornerRadius;
        double sqrt = StrictMath.sqrt(2.0);
        double radius1 = (double) this.cornerRadius;
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        float left = this.getBounds().left;
        float halfWidth = this.getBounds().width() * 0.5F;
        float top = this.getBounds().top;
        // Scaling happens before translating, so the offsets below are applied in scaled space.
        canvas.scale(scaleX, scaleY, left + halfWidth, top + this.getBounds().height() * this.pivotYFactor);
        // Shifts sideways by computeTextOffset and up by sqrt(2)*r - r, which is about 4.14 px for
        // a cornerRadius of 10.
        canvas.translate(offset, (float) -(sqrt * radius - radius1));
        // super.draw runs under the same scale and translation as the text, and restore at the end
        // undoes both.
        super.draw(canvas);
        if (this.text != null) {
            Rect bounds = this.getBounds();
            float centerY = (float) bounds.centerY();
            TextPaint textPaint = this.textHelper.textPaint;
            Paint.FontMetrics metrics = this.fontMetrics;
            textPaint.getFontMetrics(metrics);
            // This baseline centres the glyphs vertically. Ascent is negative, so centerY 50,
            // ascent -20 and descent 6 give 50 - (-14 / 2) = 57.
            int baseline = (int) (centerY - (metrics.descent + metrics.ascent) / 2.0F);
            TextMeasurer helper = this.textHelper;
            if (helper.textStyle != null) {
                // The paint gets the drawable's current state so the style update sees it; alpha
                // is then set on top of the styled paint.
                textPaint.drawableState = this.getState();
                TextStyle style = helper.textStyle;
                TextPaint stylePaint = helper.textPaint;
                FontCallback callback = helper.fontCallback;

                style.updateDrawState(this.context, stylePaint, callback);
                textPaint.setAlpha((int) (this.alpha * 255.0F));
            }

            CharSequence text = this.text;
            canvas.drawText(text, 0, text.length(), (float) bounds.centerX(), (float) baseline, textPaint);
        }

        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        float height = (float) this.minHeight;
        float textSize = this.textHelper.textPaint.getTextSize();
        height = Math.max(height, textSize);
        // Height is the larger of minHeight and the text size, truncated to int; the text itself
        // is not measured.
        return (int) height;
    }

    @Override
    public final int getIntrinsicWidth() {
        // Width is the padding on both sides plus the measured text, at least minWidth, then
        // truncated. Padding 8 and text 30.5 give 46.5, returned as 46. With null text, only the
        // 16 of padding is weighed against minWidth.
        float padding = (float) (this.horizontalPadding * 2);
        float textWidth = 0.0F;
        CharSequence text = this.text;
        if (text != null) {
            textWidth = this.textHelper.measureWidth(text.toString());
        }

        float width = padding + textWidth;
        width = Math.max(width, (float) this.minWidth);
        return (int) width;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // The edge treatment depends on getBounds through computeTextOffset and the width. A new
        // shape model, built from the current one with a new edge treatment, is therefore set
        // after each bounds change.
        super.onBoundsChange(bounds);
        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(this.drawableState.shapeAppearanceModel);
        builder.edgeTreatment = this.createEdgeTreatment();
        setShapeAppearanceModel(new ShapeAppearanceModel2(builder));
    }

    public final OffsetPathSegment createEdgeTreatment() {
        // Negated, so the edge segment is offset opposite to the canvas shift that draw applies.
        float offset = -this.computeTextOffset();
        double width = (double) this.getBounds().width();
        double radius = (double) this.cornerRadius;
        double sqrt = StrictMath.sqrt(2.0);
        // The offset is clamped to plus or minus half the width left after the corner, (width -
        // sqrt(2)*r) / 2. Width 100 and cornerRadius 10 allow about ±42.93.
        float maxOffset = (float) (width - sqrt * radius) / 2.0F;
        offset = Math.max(offset, -maxOffset);
        offset = Math.min(offset, maxOffset);
        return new OffsetPathSegment(new RadiusEdge(this.cornerRadius), offset);
    }
}
