/*
 * Measures text width with a private TextPaint and caches the result until a font change marks it
 * dirty. applyFont replaces the style, updates the paint for measuring and drawing, copies in the
 * view's drawable state, and notifies the weakly held StateView so it can react.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class TextMeasurer {
    public final TextPaint paint = new TextPaint(1);
    public final FontCallback callback = new FontCallback(this, 1);
    /**
     * While false, measureWidth returns the cached width no matter which text it receives.
     */
    public boolean dirty = true;
    public WeakReference viewRef = new WeakReference(null);
    public TextStyle font;
    public float measuredWidth;

    public TextMeasurer(StateView stateView) {
        viewRef = new WeakReference(stateView);
    }

    public final float measureWidth(String text) {
        if (!dirty) {
            return measuredWidth;
        }else{
            float width;
            TextPaint paint = this.paint;
            // Null text measures as zero and is still cached.
            if (text == null) {
                width = 0f;
            } else {
                width = paint.measureText(text, 0, text.length());
            }
            measuredWidth = width;
            if(text != null){
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float absAscent = Math.abs(fontMetrics.ascent);
            }
            dirty = false;
            return measuredWidth;
        }
    }

    public final void applyFont(TextStyle textStyle, Context context) {
        // Compared by reference, so reapplying the same style object changes nothing and sends no
        // callbacks.
        if(font != textStyle){
            font = textStyle;
            WeakReference viewRef2 = viewRef;
            if(textStyle != null){
                TextStyle textStyle2 = textStyle;
                Context context2 = context;
                TextPaint paint = this.paint;
                FontCallback callback2 = this.callback;
                textStyle2.updateMeasurePaint(context2, paint, callback2);
                StateView stateView3 = (StateView) viewRef2.get();
                if(stateView3 != null){
                    paint.drawableState = stateView3.getState();
                }

                textStyle.updateDrawPaint(context, paint, callback);
                // Only a non-null style invalidates the cache; with null, the paint and cached
                // width keep their previous values.
                dirty = true;
            }

            // The view is notified even when the style is null, as long as it has not been
            // collected.
            StateView stateView = (StateView)viewRef2.get();
            if(stateView != null){
                StateView stateView2 = stateView;
                stateView.onTextAppearanceChanged();
                stateView2.onStateChange(stateView2.getState());
            }
        }
    }
}
