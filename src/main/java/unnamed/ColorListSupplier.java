/*
 * Produces a rounded-rectangle drawable through HomeUiHelper, with mode choosing the recipe.
 * Modes 0, 1, 2 and 3 stroke the style's apps tile, pressed apps tile, tile or pressed tile fill
 * with its tileStroke and color. Mode 4 fills with the style's surface colour for color, and mode
 * 5 fills with a darkened pressed shade. Mode 6 repeats mode 2, and any other mode repeats mode 3; every case
 * passes alpha through unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import android.graphics.Color;

import com.evtavan.openheadunit.main.HomeSurfaceOpacityPolicy;

import java.util.List;

// Builds one of several drawable variants; mode selects which one invoke() returns.
public final class ColorListSupplier implements Function0 {
    public final DrawableStyle source;
    public final float alpha;
    public final int color;
    public final int mode;

    /**
     * Both constructors set the same four fields; they differ only in whether the float or the int
     * comes second.
     */
    public ColorListSupplier(DrawableStyle source, float alpha, int color, int mode) {
        this.mode = mode; this.source = source; this.alpha = alpha; this.color = color;
    }
    public ColorListSupplier(DrawableStyle source, int color, float alpha, int mode) {
        this.mode = mode; this.source = source; this.color = color; this.alpha = alpha;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.appsTile, alpha, source.tileStroke, color);
            }
            case 1: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.appsTilePressed, alpha, source.tileStroke, color);
            }
            case 2: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.tile, alpha, source.tileStroke, color);
            }
            case 3: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.tilePressed, alpha, source.tileStroke, color);
            }
            case 4: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                int tint = source.surfaceColor(color);
                return HomeUiHelper.roundedRect(tint, alpha);
            }
            case 5: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                // Darken the color by 15% for the pressed state.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Only the value channel changes, clamped to 0..1, so a value of 0.8 becomes 0.68
                // while hue and saturation stay as they were.
                hsv[2] = RangesKt.coerceIn(hsv[2] * 0.85f, 0.0f, 1.0f);
                int pressedColor = Color.HSVToColor(hsv);
                int pressedA = source.opacity;
                HomeSurfaceOpacityPolicy policy = HomeSurfaceOpacityPolicy.INSTANCE;
                // HomeSurfaceOpacityPolicy combines the darkened color with the style's
                // opacity to make the final fill.
                int fill = policy.pressed(pressedColor, pressedA);
                return HomeUiHelper.roundedRect(fill, alpha);
            }
            case 6: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.tile, alpha, source.tileStroke, color);
            }
            // Negative modes and modes above 6 land here.
            default: {
                List mainRowIds = HomeUiHelper.mainRowIds;
                return HomeUiHelper.strokedRoundRect(source.tilePressed, alpha, source.tileStroke, color);
            }
        }
    }
}
