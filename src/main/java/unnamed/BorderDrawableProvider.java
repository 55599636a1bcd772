/*
 * Builds a new rounded-rectangle GradientDrawable each time invoke runs, filled from a
 * DrawableStyle and outlined with a 2dp slotStroke when that color is visible (an empty favourite
 * slot). kind picks the fill: 0 uses tile and any other value tilePressed. Corner radius, dash width and dash
 * gap are fixed at construction and shared by both branches.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.List;

public final class BorderDrawableProvider implements Function0 {
    /**
     * Selects the fill color only; the two branches otherwise build the drawable the same way.
     */
    public final int kind;
    public final DrawableStyle style;
    public final float cornerRadius;
    public final Context context;
    public final float dashWidth;
    public final float dashGap;

    public BorderDrawableProvider(DrawableStyle style, float cornerRadius, Context context,
                                  float dashWidth, float dashGap, int kind) {
        this.kind = kind;
        this.style = style;
        this.cornerRadius = cornerRadius;
        this.context = context;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                List mainRowIds = HomeUiHelper.mainRowIds;
                int fillColor = style.tile;
                int strokeColor = style.slotStroke;
                int strokeWidthDp = 2;
                float cornerRadius = this.cornerRadius;
                Context context = this.context;
                float dashWidth = this.dashWidth;
                float dashGap = this.dashGap;
                // The 2dp width is converted to pixels for this context, since setStroke takes
                // pixels.
                int strokePx = HomeUiHelper.dpToPx(context, strokeWidthDp);
                GradientDrawable drawable = HomeUiHelper.roundedRect(fillColor, cornerRadius);
                // A stroke is added only when its pixel width is positive and its color is not
                // fully transparent; otherwise the drawable is fill only.
                if (strokePx > 0) {
                    if (Color.alpha(strokeColor) != 0) {
                        // GradientDrawable draws a solid line when dashWidth is 0, so the outline
                        // is dashed only for a positive dashWidth.
                        drawable.setStroke(strokePx, strokeColor, dashWidth, dashGap);
                    }
                }
                return drawable;
            }
            default -> {
                List mainRowIds = HomeUiHelper.mainRowIds;
                int fillColor = style.tilePressed;
                int strokeColor = style.slotStroke;
                int strokeWidthDp = 2;
                float cornerRadius = this.cornerRadius;
                Context context = this.context;
                float dashWidth = this.dashWidth;
                float dashGap = this.dashGap;
                int strokePx = HomeUiHelper.dpToPx(context, strokeWidthDp);
                // Same construction as kind 0 apart from the tilePressed fill, so stroke
                // changes must be made in both branches.
                GradientDrawable drawable = HomeUiHelper.roundedRect(fillColor, cornerRadius);
                if (strokePx > 0) {
                    if (Color.alpha(strokeColor) != 0) {
                        drawable.setStroke(strokePx, strokeColor, dashWidth, dashGap);
                    }
                }
                return drawable;
            }
        }
    }
}
