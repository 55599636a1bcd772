/*
 * Callback that maps a text size in sp to the widest of the given strings at that size, divided by
 * a scale. The paint is shared and changed by each call.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TextWidthMeasurer implements Function1 {
    public final TextPaint paint;
    public final DisplayMetrics displayMetrics;
    public final ArrayList texts;
    public final float scale;

    public TextWidthMeasurer(TextPaint textPaint, DisplayMetrics displayMetrics, ArrayList list, float f) {
        this.paint = textPaint;
        this.displayMetrics = displayMetrics;
        this.texts = list;
        this.scale = f;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unit 2 is COMPLEX_UNIT_SP; 16 sp at a scaled density of 2 gives 32 px.
        float textSize = TypedValue.applyDimension(2, ((Float) obj).floatValue(), this.displayMetrics);
        TextPaint textPaint = this.paint;
        // Sets the size on the shared paint, which keeps the new size after the call.
        textPaint.setTextSize(textSize);
        Iterator it = this.texts.iterator();
        if (it.hasNext()) {
            float maxWidth = textPaint.measureText((String) it.next());
            while (it.hasNext()) {
                maxWidth = Math.max(maxWidth, textPaint.measureText((String) it.next()));
            }
            // With widths 120 and 200 and a scale of 2, the result is 100.
            return maxWidth / this.scale;
        }
        // An empty list has no widest string and throws.
        throw new NoSuchElementException();
    }
}
