package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Shared gradient arrays, a path and the paints used to draw a shadow.
 */
public final class ShadowPainter {
    // ---- static (shared by every instance) ----

    /** Colours for the three-stop gradients. */
    public static final int[] threeStopColors = new int[3];

    /** Stop positions for the three-colour gradients. */
    public static final float[] threeStopPositions = new float[]{0.0f, 0.5f, 1.0f};

    /** Colours for the four-stop gradients. */
    public static final int[] fourStopColors = new int[4];

    /** Stop positions for the four-colour gradients. */
    public static final float[] fourStopPositions = new float[]{0.0f, 0.0f, 0.5f, 1.0f};

    // ---- per-instance ----

    /** Shadow colours derived from the base colour. */
    public int startColor;
    public int midColor;
    public int endColor;

    /** Reused drawing scratch. */
    public final Path path = new Path();
    public final Paint transparentPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint blurPaint = new Paint(Paint.DITHER_FLAG);

    public final Paint cornerPaint;

    {
        setBaseColor(Color.BLACK);
        transparentPaint.setColor(0);
        blurPaint.setStyle(Paint.Style.FILL);
        cornerPaint = new Paint(blurPaint);
    }

    /**
     * Derives the shadow colours from the given base colour.
     */
    public final void setBaseColor(int color) {
        startColor = ColorMath.withAlpha(color, 68);
        midColor = ColorMath.withAlpha(color, 20);
        endColor = ColorMath.withAlpha(color, 0);
        fillPaint.setColor(startColor);
    }
}
