/*
 * A card background drawn before elevation existed: a rounded rectangle in the card's colour over a
 * soft shadow band. The shadow sizes (shadowSize, maxShadowSize) and the corner radius are the raw
 * values WiredCarPlayChannel's card role sets; the band is maxShadowSize wide at the sides and 1.5
 * times that at top and bottom, and getPadding reports it so the card's content stays clear.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.welt.openheadunit.R;

public class RoundRectMath extends Drawable {
    /** cos(45 degrees): how much of a corner's radius reaches past the inscribed content. */
    public static final double COS_45 = Math.cos(Math.toRadians(45));
    public static final float SHADOW_MULTIPLIER = 1.5F;
    /** Draws the filled rectangle; null draws it with Canvas.drawRoundRect. */
    public static RoundRectPainter roundRectHelper;

    public final float insetShadow;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF cardBounds = new RectF();
    public ColorStateList backgroundColor;
    public float cornerRadius;
    public float shadowSize;
    public float maxShadowSize;
    public boolean dirty = true;
    public boolean preventCornerOverlap = true;

    public RoundRectMath(Resources resources, ColorStateList backgroundColor, float cornerRadius, float shadowSize, float maxShadowSize) {
        this.insetShadow = resources.getDimensionPixelSize(R.dimen.cardview_compat_inset_shadow);
        this.backgroundColor = backgroundColor == null ? ColorStateList.valueOf(0) : backgroundColor;
        this.paint.setColor(this.backgroundColor.getColorForState(getState(), this.backgroundColor.getDefaultColor()));
        this.shadowPaint.setColor(0x37000000);
        this.cornerRadius = (int) (cornerRadius + 0.5F);
        setShadowSize(shadowSize, maxShadowSize);
    }

    /** Both sizes are at least 0 and the shadow never exceeds the maximum. */
    public void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0.0F || maxShadowSize < 0.0F) {
            throw new IllegalArgumentException("Invalid shadow size " + shadowSize + " or max " + maxShadowSize + ". Must be >= 0");
        }
        shadowSize = Math.min(shadowSize, maxShadowSize);
        if (shadowSize == this.shadowSize && maxShadowSize == this.maxShadowSize) {
            return;
        }
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        this.dirty = true;
        invalidateSelf();
    }

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        float padding = maxShadowSize * SHADOW_MULTIPLIER;
        return addPaddingForCorners ? (float) (padding + (1 - COS_45) * cornerRadius) : padding;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (maxShadowSize + (1 - COS_45) * cornerRadius) : maxShadowSize;
    }

    @Override
    public boolean getPadding(Rect padding) {
        int vertical = (int) Math.ceil(calculateVerticalPadding(maxShadowSize, cornerRadius, preventCornerOverlap));
        int horizontal = (int) Math.ceil(calculateHorizontalPadding(maxShadowSize, cornerRadius, preventCornerOverlap));
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = backgroundColor.getColorForState(state, backgroundColor.getDefaultColor());
        if (paint.getColor() == color) {
            return false;
        }
        paint.setColor(color);
        dirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return backgroundColor.isStateful() || super.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            Rect bounds = getBounds();
            float vertical = maxShadowSize * SHADOW_MULTIPLIER;
            cardBounds.set(bounds.left + maxShadowSize, bounds.top + vertical, bounds.right - maxShadowSize, bounds.bottom - vertical);
            dirty = false;
        }
        // The shadow lies under the card, moved down by half the current shadow size.
        float offset = shadowSize / 2.0F;
        canvas.translate(0.0F, offset);
        canvas.drawRoundRect(cardBounds.left - shadowSize, cardBounds.top - shadowSize, cardBounds.right + shadowSize, cardBounds.bottom + shadowSize,
            cornerRadius + shadowSize, cornerRadius + shadowSize, shadowPaint);
        canvas.translate(0.0F, -offset);
        if (roundRectHelper != null) {
            roundRectHelper.drawRoundedRect(canvas, cardBounds, cornerRadius, paint);
        } else {
            canvas.drawRoundRect(cardBounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
