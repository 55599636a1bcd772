/*
 * Card view delegate that draws the card background with a RoundRectDrawable and relies on the
 * view's own elevation and outline clipping. The drawable stored in background holds the
 * radius, color and padding, and getCardPadding reads that padding back. setRadius pushes
 * the padding and the card's compat-padding and corner-overlap flags into the drawable, then
 * updatePadding turns them into shadow padding on the view. initialize must run before the other
 * methods, because they all cast background. Each value takes the CardDelegate slot that
 * WiredCarPlayChannel's card role gives it: setRadius and getCardPadding the max elevation,
 * setMaxElevation and getMaxElevation the corner radius, setElevation2 and getRadius the
 * elevation, getShadowOffset and getElevation2 the minimum width and height, clearShadow and
 * releaseCard2 a compat-padding or corner-overlap change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class CardViewDelegate2 implements CardDelegate {
    @Override
    public void initialize(ActionParams cardViewImpl, Context context, ColorStateList colorStateList, float radius, float elevation, float maxElevation) {
        // The drawable is stored before setRadius runs, because that call reads it back.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(colorStateList, radius);
        cardViewImpl.background = roundRectDrawable;
        CardView cardView = (CardView) cardViewImpl.card;
        cardView.setBackgroundDrawable(roundRectDrawable);
        // Children are clipped to the view's outline.
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        setRadius(cardViewImpl, maxElevation);
    }

    @Override
    public void setRadius(ActionParams cardViewImpl, float padding) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.background;
        CardView cardView = (CardView) cardViewImpl.card;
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
    public void updatePadding(ActionParams cardViewImpl) {
        CardView cardView = (CardView) cardViewImpl.card;
        // Without compat padding, the shadow padding is zero on every side.
        if (!cardView.getUseCompatPadding()) {
            cardViewImpl.setShadowPadding(0, 0, 0, 0);
            return;
        }

        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.background;
        float padding = cardDrawable.padding;
        float radius = cardDrawable.radius;
        // Both values are rounded up, so 3.2 becomes 4. The horizontal value goes to left and
        // right, the vertical value to top and bottom.
        int ceil = (int) Math.ceil(RoundRectMath.calculateHorizontalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        int ceil2 = (int) Math.ceil(RoundRectMath.calculateVerticalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        cardViewImpl.setShadowPadding(ceil, ceil2, ceil, ceil2);
    }

    @Override
    public void reset2() {
    }

    @Override
    public void clearShadow(ActionParams cardViewImpl) {
        // Reapplying the current max elevation makes setRadius pick up the changed flag.
        setRadius(cardViewImpl, getCardPadding(cardViewImpl));
    }

    @Override
    public void releaseCard2(ActionParams cardViewImpl) {
        setRadius(cardViewImpl, getCardPadding(cardViewImpl));
    }

    @Override
    public float getRadius(ActionParams cardViewImpl) {
        return ((CardView) cardViewImpl.card).getElevation();
    }

    @Override
    public float getCardPadding(ActionParams cardViewImpl) {
        // Max elevation is not stored separately; it is the drawable's padding.
        return ((RoundRectDrawable) cardViewImpl.background).padding;
    }

    @Override
    public void setElevation2(ActionParams cardViewImpl, float elevation) {
        ((CardView) cardViewImpl.card).setElevation(elevation);
    }

    @Override
    public float getShadowOffset(ActionParams cardViewImpl) {
        // The minimum is twice the corner radius, so a radius of 8 gives 16 in each dimension.
        return getMaxElevation(cardViewImpl) * 2.0F;
    }

    @Override
    public float getElevation2(ActionParams cardViewImpl) {
        return getMaxElevation(cardViewImpl) * 2.0F;
    }

    @Override
    public float getMaxElevation(ActionParams cardViewImpl) {
        return ((RoundRectDrawable) cardViewImpl.background).radius;
    }

    @Override
    public void setMaxElevation(ActionParams cardViewImpl, float radius) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.background;
        // An unchanged radius skips the bounds update and redraw.
        if (radius == cardDrawable.radius) {
            return;
        }

        cardDrawable.radius = radius;
        cardDrawable.updateBounds(null);
        cardDrawable.invalidateSelf();
    }

    @Override
    public void setBackgroundColor(ActionParams cardViewImpl, ColorStateList colorStateList) {
        RoundRectDrawable cardDrawable = (RoundRectDrawable) cardViewImpl.background;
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
    public ColorStateList getBackgroundColor(ActionParams cardViewImpl) {
        // May return the transparent list substituted for a null one.
        return ((RoundRectDrawable) cardViewImpl.background).background;
    }
}
