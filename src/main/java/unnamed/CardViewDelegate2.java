/*
 * Card view delegate that draws the card background with a RoundRectDrawable and relies on the
 * view's own elevation and outline clipping. The drawable stored in cardBackground holds the
 * radius, color and padding, and getMaxElevation reads that padding back. setMaxElevation pushes
 * the padding and the card's compat-padding and corner-overlap flags into the drawable, then
 * updatePadding turns them into shadow padding on the view. initialize must run before the other
 * methods, because they all cast cardBackground.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class CardViewDelegate2 implements CardDelegate {
    @Override
    public void initialize(ActionModeCallback2 cardViewImpl, Context context, ColorStateList colorStateList, float radius, float elevation, float maxElevation) {
        // The drawable is stored before setMaxElevation runs, because that call reads it back.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(colorStateList, radius);
        cardViewImpl.cardBackground = roundRectDrawable;
        CardView cardView = (CardView) cardViewImpl.cardView;
        cardView.setBackgroundDrawable(roundRectDrawable);
        // Children are clipped to the view's outline.
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        setMaxElevation(cardViewImpl, maxElevation);
    }

    @Override
    public void setMaxElevation(ActionModeCallback2 cardViewImpl, float padding) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.cardBackground;
        CardView cardView = (CardView) cardViewImpl.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // Bounds are rebuilt and the drawable redrawn only when the padding or either flag
        // changes. Shadow padding is still recomputed on every call.
        if (padding != cardDrawable.padding || cardDrawable.insetForPadding != useCompatPadding || cardDrawable.insetForRadius != preventCornerOverlap) {
            cardDrawable.padding = padding;
            cardDrawable.insetForPadding = useCompatPadding;
            cardDrawable.insetForRadius = preventCornerOverlap;
            cardDrawable.updateBounds(null);
            cardDrawable.invalidateSelf();
        }
        updatePadding(cardViewImpl);
    }

    @Override
    public void updatePadding(ActionModeCallback2 cardViewImpl) {
        CardView cardView = (CardView) cardViewImpl.cardView;
        // Without compat padding, the shadow padding is zero on every side.
        if (!cardView.getUseCompatPadding()) {
            cardViewImpl.setShadowPadding(0, 0, 0, 0);
            return;
        }

        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.cardBackground;
        float padding = cardDrawable.padding;
        float radius = cardDrawable.radius;
        // Both values are rounded up, so 3.2 becomes 4. The horizontal value goes to left and
        // right, the vertical value to top and bottom.
        int ceil = (int) Math.ceil(RoundRectMath.calculateHorizontalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        int ceil2 = (int) Math.ceil(RoundRectMath.calculateVerticalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        cardViewImpl.setShadowPadding(ceil, ceil2, ceil, ceil2);
    }

    @Override
    public void initStatic() {
    }

    @Override
    public void onCompatPaddingChanged(ActionModeCallback2 cardViewImpl) {
        // Reapplying the current max elevation makes setMaxElevation pick up the changed flag.
        setMaxElevation(cardViewImpl, getMaxElevation(cardViewImpl));
    }

    @Override
    public void onPreventCornerOverlapChanged(ActionModeCallback2 cardViewImpl) {
        setMaxElevation(cardViewImpl, getMaxElevation(cardViewImpl));
    }

    @Override
    public float getElevation(ActionModeCallback2 cardViewImpl) {
        return ((CardView) cardViewImpl.cardView).getElevation();
    }

    @Override
    public float getMaxElevation(ActionModeCallback2 cardViewImpl) {
        // Max elevation is not stored separately; it is the drawable's padding.
        return ((RoundRectDrawable) cardViewImpl.cardBackground).padding;
    }

    @Override
    public void setElevation(ActionModeCallback2 cardViewImpl, float elevation) {
        ((CardView) cardViewImpl.cardView).setElevation(elevation);
    }

    @Override
    public float getMinWidth(ActionModeCallback2 cardViewImpl) {
        // The minimum is twice the corner radius, so a radius of 8 gives 16 in each dimension.
        return getRadius(cardViewImpl) * 2.0F;
    }

    @Override
    public float getMinHeight(ActionModeCallback2 cardViewImpl) {
        return getRadius(cardViewImpl) * 2.0F;
    }

    @Override
    public float getRadius(ActionModeCallback2 cardViewImpl) {
        return ((RoundRectDrawable) cardViewImpl.cardBackground).radius;
    }

    @Override
    public void setRadius(ActionModeCallback2 cardViewImpl, float radius) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.cardBackground;
        // An unchanged radius skips the bounds update and redraw.
        if (radius == cardDrawable.radius) {
            return;
        }

        cardDrawable.radius = radius;
        cardDrawable.updateBounds(null);
        cardDrawable.invalidateSelf();
    }

    @Override
    public void setBackgroundColor(ActionModeCallback2 cardViewImpl, ColorStateList colorStateList) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.cardBackground;
        // A null list becomes a single transparent color (0).
        if (colorStateList == null) {
            cardDrawable.getClass();
            colorStateList = ColorStateList.valueOf(0);
        }
        cardDrawable.background = colorStateList;
        // The paint takes the color for the drawable's current state and falls back to the list's
        // default color.
        cardDrawable.paint.setColor(colorStateList.getColorForState(cardDrawable.getState(), cardDrawable.background.getDefaultColor()));
        cardDrawable.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(ActionModeCallback2 cardViewImpl) {
        // May return the transparent list substituted for a null one.
        return ((RoundRectDrawable) cardViewImpl.cardBackground).background;
    }
}
