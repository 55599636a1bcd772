/*
 * Produces a rounded-rectangle drawable through SurfacePalettes, with mode choosing the recipe.
 * Modes 0, 1, 2 and 3 stroke the source's primary, secondary, surface or border fill with its
 * strokeColor and color. Mode 4 fills with the source's tint for color, and mode 5 fills with a
 * darkened pressed shade. Mode 6 repeats mode 2, and any other mode repeats mode 3; every case
 * passes alpha through unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.graphics.Color;

import com.evtavan.openheadunit.main.HomeSurfaceOpacityPolicy;

import java.util.List;

// Builds one of several drawable variants; mode selects which one invoke() returns.
public final class ColorListSupplier implements Function0 {
    public final PaletteSource source;
    public final float alpha;
    public final int color;
    public final int mode;

    /**
     * Both constructors set the same four fields; they differ only in whether the float or the int
     * comes second.
     */
    public ColorListSupplier(PaletteSource source, float alpha, int color, int mode) {
        this.mode = mode; this.source = source; this.alpha = alpha; this.color = color;
    }
    public ColorListSupplier(PaletteSource source, int color, float alpha, int mode) {
        this.mode = mode; this.source = source; this.color = color; this.alpha = alpha;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.primaryFill, alpha, source.strokeColor, color);
            }
            case 1: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.secondaryFill, alpha, source.strokeColor, color);
            }
            case 2: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.surfaceFill, alpha, source.strokeColor, color);
            }
            case 3: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.borderFill, alpha, source.strokeColor, color);
            }
            case 4: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                int tint = source.tintFor(color);
                return SurfacePalettes.roundedRect(tint, alpha);
            }
            case 5: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                // Darken the color by 15% for the pressed state.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Only the value channel changes, clamped to 0..1, so a value of 0.8 becomes 0.68
                // while hue and saturation stay as they were.
                hsv[2] = HeadUnitUtils2.clampFloat(hsv[2] * 0.85f, 0.0f, 1.0f);
                int pressedColor = Color.HSVToColor(hsv);
                int pressedA = source.pressedAlpha;
                HomeSurfaceOpacityPolicy policy = HomeSurfaceOpacityPolicy.INSTANCE;
                // HomeSurfaceOpacityPolicy combines the darkened color with the source's
                // pressedAlpha to make the final fill.
                int fill = policy.pressed(pressedColor, pressedA);
                return SurfacePalettes.roundedRect(fill, alpha);
            }
            case 6: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.surfaceFill, alpha, source.strokeColor, color);
            }
            // Negative modes and modes above 6 land here.
            default: {
                List mainRowIds = SurfacePalettes.mainRowIds;
                return SurfacePalettes.strokedRoundRect(source.borderFill, alpha, source.strokeColor, color);
            }
        }
    }
}
