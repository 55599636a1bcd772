/*
 * Smooth scroller whose fixed behaviour is picked by the constructor: the CarouselLayoutManager
 * constructor sets mode 0, and the context-only constructor sets mode 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends vb1 {
    public final int mode;

    public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
        super(context);
        this.mode = 0;
    }

    @Override
    public int b(View view, int i) {
        // In mode 0, b and c always return 0 and f returns null. Mode 1 defers all three to vb1.
        switch (mode) {
            case 0:
                return 0;
            default:
                return super.b(view, i);
        }
    }

    @Override
    public int c(View view, int i) {
        switch (mode) {
            case 0:
                return 0;
            default:
                return super.c(view, i);
        }
    }

    @Override
    public float d(DisplayMetrics displayMetrics) {
        switch (mode) {
            // Mode 1 returns 100 divided by densityDpi, for example 100 / 400 = 0.25 at 400 dpi.
            // Mode 0 uses the superclass value.
            case 1:
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.d(displayMetrics);
        }
    }

    @Override
    public PointF f(int i) {
        switch (mode) {
            case 0:
                return null;
            default:
                return super.f(i);
        }
    }

    public CarouselSmoothScroller(Context context) {
        super(context);
        this.mode = 1;
    }
}
