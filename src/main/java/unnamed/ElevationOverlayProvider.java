/*
 * Tints a surface color to show elevation by blending the theme's overlay color over it, more
 * strongly as elevation in dp grows. Only a color equal to the theme surface color (compared at
 * full alpha) is changed, and only when the theme enables overlays; anything else is returned as
 * given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.welt.openheadunit.R;

public final class ElevationOverlayProvider {
    /**
     * Math.round(5.1) is 5, an alpha of 5 out of 255 for the accent layer.
     */
    public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(5.1000000000000005);
    public final int accentColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        this.enabled = AaConnectionUtils.getThemeBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = HeadunitUtils.resolveAttrColorOrDefault(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = HeadunitUtils.resolveAttrColorOrDefault(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = HeadunitUtils.resolveAttrColorOrDefault(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int applyElevationOverlay(int surfaceColor, float elevation) {
        float overlayAlpha;
        // Comparing at full alpha lets a translucent surface still match the opaque theme color.
        if (!this.enabled || ColorMath.withAlpha(surfaceColor, 255) != this.surfaceColor) {
            return surfaceColor;
        }
        float density = this.density;
        if (!(density <= 0.0f) && !(elevation <= 0.0f)) {
            // Elevation divided by density gives dp, and alpha = (4.5 * ln(1 + dp) + 2) / 100,
            // capped at 1. Elevation 8 at density 2: ln(5) = 1.609, times 4.5 is 7.24, plus 2 is
            // 9.24, so about 0.092. Zero or negative inputs give 0.
            overlayAlpha = Math.min((((float) Math.log1p(elevation / density)) * 4.5f + 2.0f) / 100.0f, 1.0f);
        } else {
            overlayAlpha = 0.0f;
        }
        // The caller's alpha is kept aside, since blending happens at full alpha, and is reapplied
        // on return.
        int surfaceAlpha = Color.alpha(surfaceColor);
        int elevatedSurfaceColor = HeadunitUtils.applyAlpha(ColorMath.withAlpha(surfaceColor, 255), this.overlayColor, overlayAlpha);
        // A nonzero accent color adds a faint accent layer on top, but only when some overlay was
        // applied.
        if (overlayAlpha > 0.0f && this.accentColor != 0) {
            elevatedSurfaceColor = ColorMath.compositeColors(ColorMath.withAlpha(this.accentColor, OVERLAY_ACCENT_COLOR_ALPHA), elevatedSurfaceColor);
        }
        return ColorMath.withAlpha(elevatedSurfaceColor, surfaceAlpha);
    }
}
