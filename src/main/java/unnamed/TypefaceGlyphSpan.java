/*
 * Replaces a span of text with one glyph drawn from the typeface in the metadata's repository.
 * getSize scales the glyph's stored width by the ratio of the paint's font height to the stored
 * glyph height and reports the paint's own line metrics. draw renders the glyph's two chars with
 * that typeface swapped in.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class TypefaceGlyphSpan extends ReplacementSpan {

    public final GlyphMetadata metadata;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public float scale = 1.0f;

    public TypefaceGlyphSpan(GlyphMetadata metadata) {
        Guards.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text, final int start,
                     final int end, final float x, final int top, final int y, final int bottom,
                     final Paint paint) {
        GlyphRegistry.get();

        final GlyphMetadata metadata = this.metadata;
        final StateHolder holder = metadata.repository;
        final Typeface typeface = (Typeface) holder.typeface;

        // The previous typeface is put back after drawing because the paint is shared with the
        // surrounding text.
        final Typeface previous = paint.getTypeface();
        paint.setTypeface(typeface);

        // Each glyph takes two chars in glyphChars, so an index of 3 draws chars 6 and 7.
        final int index = metadata.index * 2;

        canvas.drawText((char[]) holder.glyphChars, index, 2, x, y, paint);
        paint.setTypeface(previous);
    }

    @Override
    public final int getSize(final Paint paint, final CharSequence text, final int start,
                       final int end, final Paint.FontMetricsInt fm) {
        final Paint.FontMetricsInt metricsInt = fontMetrics;

        paint.getFontMetricsInt(metricsInt);
        // Font height is descent minus ascent, so ascent -28 and descent 7 give 35.
        final float fontHeight =
                Math.abs(metricsInt.descent - metricsInt.ascent) * 1.0F;

        // field 14 of the metadata table is the glyph height, field 12 the glyph width
        final FlatTable heightTable = metadata.metadataItem();
        final int heightOffset = heightTable.fieldOffset(14);
        // With that height, a stored glyph height of 70 gives a scale of 0.5, and a stored width
        // of 80 then gives a returned width of 40. A field whose offset is 0 reads as 0.
        scale = fontHeight / (heightOffset != 0
                ? ((ByteBuffer) heightTable.buffer).getShort(heightOffset + heightTable.position) : (short) 0);

        final FlatTable heightTable1 = metadata.metadataItem();
        final int heightOffset1 = heightTable1.fieldOffset(14);
        if (heightOffset1 != 0) {
            ((ByteBuffer) heightTable1.buffer).getShort(heightOffset1 + heightTable1.position);
        }

        final FlatTable widthTable = metadata.metadataItem();
        final int widthOffset = widthTable.fieldOffset(12);
        final short scaleWidth = (short) (int) ((widthOffset != 0
                ? ((ByteBuffer) widthTable.buffer).getShort(widthOffset + widthTable.position) : (short) 0) * scale);
        // The paint's metrics are copied unchanged, so the glyph never changes the line height.
        if (fm != null) {
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.top = metricsInt.top;
            fm.bottom = metricsInt.bottom;
        }

        return scaleWidth;
    }
}
