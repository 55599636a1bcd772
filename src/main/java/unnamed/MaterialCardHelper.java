/*
 * Builds and keeps in sync the drawables behind a MaterialCardView: the card background shape, a
 * foreground layer (ripple or pressed state, background shape, checked icon) and the insets that
 * wrap them. The constructor reads styled attributes into a shape appearance, and
 * setShapeAppearance pushes it into every shape drawable that exists, while ripple and pressed
 * drawables created later start from the same model. updateForeground, updateBackgroundDrawable,
 * updateLayerInsets and updateContentPadding read the view's compat-padding and corner-overlap
 * flags and the current shape, so their results change whenever those do. setCheckedState animates
 * the checked icon's alpha and keeps its progress, so a reversed animation resumes where the last
 * one stopped.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.welt.openheadunit.R;

/**
 * Helper class that holds much of the drawable and inset logic for {@link MaterialCardView}.
 */
public final class MaterialCardHelper {

  /**
   * Used for how far a rounded corner's arc lies inside its bounds along the diagonal: (1 - cos45)
   * * r, about 0.293 * r.
   */
  public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45));

  /**
   * On API 28 and below, setCheckedIcon(null) puts this empty ColorDrawable into the checked
   * layer; on newer APIs the field is null and the layer receives null.
   */
  public static final ColorDrawable COMPAT_BACKGROUND =
      Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? new ColorDrawable() : null;

  public boolean checkable;

  /**
   * Durations come from theme motion attributes and default to 300; setCheckedState scales them by
   * the distance left to travel.
   */
  public final int checkedAnimationDuration;
  public final int uncheckedAnimationDuration;

  public final MaterialCardView cardView;
  /**
   * cardDrawable is the card's background, built from the card style; backgroundShape shares the
   * same shape model and sits in the foreground layer.
   */
  public final ShapeModelDrawable cardDrawable;
  public final ShapeModelDrawable backgroundShape;

  public Drawable checkedIcon;
  public ColorStateList checkedIconTint;
  public ShapeAppearanceModel2 shapeAppearanceModel;

  public int paddingStart;
  public int paddingEnd;
  public int strokeWidth;

  /**
   * Padding rectangle that updateContentPadding grows by the corner inset before handing it to the
   * card view.
   */
  public final Rect insetBounds = new Rect();

  /**
   * When true, updateBackgroundDrawable leaves the view's background untouched and refreshes only
   * the foreground.
   */
  public boolean backgroundOverwritten = false;

  public final TimeInterpolator motionInterpolator;

  public ValueAnimator checkAnimator;
  /**
   * Icon alpha as a fraction, 0 for unchecked and 1 for checked, kept between animations so a new
   * one can start from it.
   */
  public float checkedAnimationProgress = 0;

  public MaterialCardHelper(MaterialCardView card, AttributeSet attrs) {
    cardView = card;

    // Built with the card style so the shape model it resolves can seed the builder below.
    cardDrawable =
        new ShapeModelDrawable(
            card.getContext(), attrs, R.attr.materialCardViewStyle, R.style.Widget_MaterialComponents_CardView);

    cardDrawable.initializeElevationOverlay(card.getContext());
    cardDrawable.initializeShadow();

    ShapeAppearanceBuilder builder =
        new ShapeAppearanceBuilder(cardDrawable.drawableState.shapeAppearanceModel);

    // Uses the same default style as the drawable, so a corner radius declared by the style is
    // read at index 3 as well.
    TypedArray attributes =
        card.getContext()
            .obtainStyledAttributes(
                attrs, AttrIdTables.attrIds05, R.attr.materialCardViewStyle, R.style.CardView);

    // Index 3 holds the corner radius.
    if (attributes.hasValue(3)) {
      // One dimension overrides all four corners; without a value the corners keep the drawable's
      // own model.
      builder.setAllCornerSizes(attributes.getDimension(3, 0));
    }

    // Must exist before setShapeAppearance, which updates it; the ripple and pressed drawables are
    // still null here and are skipped.
    backgroundShape = new ShapeModelDrawable();
    setShapeAppearance(new ShapeAppearanceModel2(builder));

    motionInterpolator =
        UiCompat.resolveMotionEasing(
            card.getContext(),
            R.attr.motionEasingLinearInterpolator,
            Interpolators.LINEAR);

    checkedAnimationDuration =
        UiCompat.resolveIntAttr(
            card.getContext(), R.attr.motionDurationShort2, 300);

    uncheckedAnimationDuration =
        UiCompat.resolveIntAttr(
            card.getContext(), R.attr.motionDurationShort1, 300);

    attributes.recycle();
  }

  /**
   * Returns how far content must move inward to clear one corner. Rounded: 0.293 * radius, so
   * radius 20 gives about 5.86. Cut: half the size, so 20 gives 10. Any other treatment gives 0.
   */
  public static float getCornerInset(HeadUnitUtils cornerTreatment, float radius) {
    if (cornerTreatment instanceof RoundedCorner) {
      return (float) ((1 - COS_45_DEGREES) * radius);
    }

    if (cornerTreatment instanceof CutCorner) {
      return radius / 2;
    }

    return 0;
  }

  /**
   * Largest inset over the four corners. Each pairs its treatment from shapeAppearanceModel with a
   * size resolved against the drawable's current bounds, so new bounds can change the result when
   * sizes are relative.
   */
  public final float getMaxCornerInset() {
    return Math.max(
        Math.max(
            getCornerInset(shapeAppearanceModel.topLeftCorner, cardDrawable.getTopLeftCornerResolvedSize()),
            getCornerInset(
                shapeAppearanceModel.topRightCorner,
                cardDrawable.drawableState.shapeAppearanceModel.topRightCornerSize.getCornerSize(
                    cardDrawable.getBoundsAsRectF()))),
        Math.max(
            getCornerInset(
                shapeAppearanceModel.bottomRightCorner,
                cardDrawable.drawableState.shapeAppearanceModel.bottomRightCornerSize.getCornerSize(
                    cardDrawable.getBoundsAsRectF())),
            getCornerInset(
                shapeAppearanceModel.bottomLeftCorner,
                cardDrawable.drawableState.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(
                    cardDrawable.getBoundsAsRectF()))));
  }

  /**
   * Drawable currently used as the card foreground: the content layer when the card is clickable,
   * otherwise backgroundShape.
   */
  public Drawable foregroundDrawable;
  public Drawable contentDrawable;
  public ColorStateList rippleColor;
  public ShapeModelDrawable rippleShapeDrawable;
  public ShapeModelDrawable pressedShapeDrawable;

  /**
   * Built once by getContentLayer. Index 2 is the checked icon, found by id in setCheckedIcon and
   * by index in updateLayerInsets.
   */
  public LayerDrawable layerDrawable;

  /**
   * Placement of the checked icon; only the END and BOTTOM bits are read.
   */
  public int gravity;
  public ColorStateList strokeColor;

  /**
   * Lazily builds the foreground layer. With framework ripple, a RippleDrawable uses a shape of
   * the current model as its mask; otherwise a StateListDrawable shows a shape filled with
   * rippleColor only while pressed. The layer stacks content, backgroundShape and checkedIcon in
   * that order, so the icon is drawn on top. Both objects are cached, so later color changes go
   * through updateRippleColor.
   */
  public final LayerDrawable getContentLayer() {
    if (contentDrawable == null) {
      if (RippleSupport.USE_FRAMEWORK_RIPPLE) {
        rippleShapeDrawable = new ShapeModelDrawable(shapeAppearanceModel);
        contentDrawable =
            new RippleDrawable(rippleColor, /* content= */ null, rippleShapeDrawable);
      } else {
        contentDrawable = new StateListDrawable();
        pressedShapeDrawable = new ShapeModelDrawable(shapeAppearanceModel);
        pressedShapeDrawable.setFillColor(rippleColor);
        ((StateListDrawable) contentDrawable).addState(new int[] {android.R.attr.state_pressed},
            pressedShapeDrawable);
      }
    }

    if (layerDrawable == null) {
      layerDrawable =
          new LayerDrawable(new Drawable[] {contentDrawable, backgroundShape, checkedIcon});
      // Tags the icon layer so setCheckedIcon can swap its drawable by id.
      layerDrawable.setId(2, R.id.mtrl_card_checked_layer_id);
    }

    return layerDrawable;
  }

  /**
   * Wraps a drawable with equal insets on opposite sides. They are zero unless the API is below
   * Lollipop or the card uses compat padding. In that case vertical = ceil(maxElevation * 1.5 +
   * cornerInset) and horizontal = ceil(maxElevation + cornerInset), so max elevation 4 with no
   * corner padding gives 6 and 4.
   */
  public final InsetLayer wrapWithInsets(Drawable drawable) {
    int horizontalInset = 0;
    int verticalInset = 0;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || cardView.getUseCompatPadding()) {
      verticalInset =
          (int)
              Math.ceil(
                  cardView.getMaxCardElevation() * 1.5F
                      + (shouldAddCornerPadding() ? getMaxCornerInset() : 0));
      horizontalInset =
          (int)
              Math.ceil(
                  cardView.getMaxCardElevation()
                      + (shouldAddCornerPadding() ? getMaxCornerInset() : 0));
    }
    return new InsetLayer(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
  }

  /**
   * Positions the checked icon in a width x height card and does nothing until getContentLayer has
   * built the layer. The inset totals are twice the per-side values used by wrapWithInsets,
   * because both sides are subtracted at once.
   */
  public final void updateLayerInsets(int width, int height) {
    if (layerDrawable != null) {
      int horizontalInsets = 0;
      int verticalInsets = 0;

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || cardView.getUseCompatPadding()) {
        verticalInsets =
            (int)
                Math.ceil(
                    (cardView.getMaxCardElevation() * 1.5F
                            + (shouldAddCornerPadding() ? getMaxCornerInset() : 0))
                        * 2);
        horizontalInsets =
            (int)
                Math.ceil(
                    (cardView.getMaxCardElevation()
                            + (shouldAddCornerPadding() ? getMaxCornerInset() : 0))
                        * 2);
      }

      // Both flags are tested against full masks, so END matches only when all of its bits are
      // set.
      final boolean isEndGravity = (gravity & Gravity.END) == Gravity.END;
      final boolean isBottomGravity = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;

      // With width 200, both paddings 16, no insets and END gravity, the left inset is 200 - 16 -
      // 16 = 168 and the right is 16; without END they are 16 and 168.
      final int left =
          isEndGravity ? width - paddingStart - paddingEnd - horizontalInsets : paddingStart;

      final int top =
          isBottomGravity ? height - paddingStart - paddingEnd - verticalInsets : paddingStart;

      final int right =
          isEndGravity ? paddingStart : width - paddingStart - paddingEnd - horizontalInsets;

      final int bottom =
          isBottomGravity ? paddingStart : height - paddingStart - paddingEnd - verticalInsets;

      // Supports RTLs
      final int rightLayoutDirx;
      final int leftLayoutDirx;
      // In RTL the left and right insets are swapped.
      if (ViewHelper.getLayoutDirection(cardView) == View.LAYOUT_DIRECTION_RTL) {
        rightLayoutDirx = left;
        leftLayoutDirx = right;
      } else {
        leftLayoutDirx = left;
        rightLayoutDirx = right;
      }
      layerDrawable.setLayerInset(
          2,
          leftLayoutDirx,
          top,
          rightLayoutDirx,
          bottom);
    }
  }

  /**
   * Shows or hides the checked icon and does nothing when no icon is set. Without animation the
   * alpha jumps to 255 or 0. With animation the duration is scaled by the distance left: checking
   * from progress 0.4 with 300 ms takes 0.6 * 300 = 180 ms, and unchecking from 0.4 takes 0.4 *
   * 300 = 120 ms.
   */
  public final void setCheckedState(boolean checked, boolean animate) {
    // Held in a local, so the listener keeps fading the icon that was current when the animation
    // began even if setCheckedIcon replaces the field.
    final Drawable checkedIcon = this.checkedIcon;
    if (checkedIcon != null) {
      if (!animate) {
        checkedIcon.setAlpha(checked ? 255 : 0);
        checkedAnimationProgress = checked ? 1 : 0;
        return;
      }

      float endProgress = checked ? 1 : 0;
      int animationDuration = checked ? checkedAnimationDuration : uncheckedAnimationDuration;

      float durationScalar = checked ? 1 - checkedAnimationProgress : checkedAnimationProgress;
      float finalDuration = animationDuration * durationScalar;

      // It's possible that the card was checked/unchecked while an existing animation was running.
      if (checkAnimator != null) {
        // Cancelling first stops the old listener from overwriting progress while the new animator
        // runs from the current value.
        checkAnimator.cancel();
        checkAnimator = null;
      }

      // Set up animator.
      checkAnimator = ValueAnimator.ofFloat(checkedAnimationProgress, endProgress);
      checkAnimator.addUpdateListener(
          valueAnimator -> {
            float animatedValue = (float) valueAnimator.getAnimatedValue();
            checkedIcon.setAlpha((int) (255 * animatedValue));
            // Written on every frame so an interrupting call starts from this value.
            checkedAnimationProgress = animatedValue;
          });

      checkAnimator.setInterpolator(motionInterpolator);
      checkAnimator.setDuration((long) finalDuration);
      checkAnimator.start();
    }
  }

  /**
   * Wraps and mutates the icon so tinting it leaves other users of the same drawable unchanged,
   * then matches its alpha to cardView.m without animating. If the layer already exists, its icon
   * layer is replaced by id.
   */
  public final void setCheckedIcon(Drawable checkedIcon) {
    if (checkedIcon != null) {
      this.checkedIcon = DrawableTintUtils.wrap(checkedIcon).mutate();
      DrawableTintUtils.setTintList(this.checkedIcon, checkedIconTint);
      setCheckedState(cardView.m, /* animate= */ false);
    } else {
      this.checkedIcon = COMPAT_BACKGROUND;
    }
    LayerDrawable layer = this.layerDrawable;
    if (layer != null) {
      layer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
    }
  }

  /**
   * Stores the model and pushes it into every shape drawable that exists. Shadow bitmaps are drawn
   * only when the shape is not a round rect at the current bounds.
   */
  public final void setShapeAppearance(ShapeAppearanceModel2 shapeAppearanceModel2) {
    shapeAppearanceModel = shapeAppearanceModel2;

    cardDrawable.setShapeAppearanceModel(shapeAppearanceModel2);
    cardDrawable.shadowBitmapDrawingEnabled =
        !cardDrawable.drawableState.shapeAppearanceModel.isRoundRect(cardDrawable.getBoundsAsRectF());
    if (backgroundShape != null) {
      backgroundShape.setShapeAppearanceModel(shapeAppearanceModel2);
    }
    if (rippleShapeDrawable != null) {
      rippleShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel2);
    }
    if (pressedShapeDrawable != null) {
      pressedShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel2);
    }
  }

  /**
   * True only when corner-overlap prevention and compat padding are both on, the API is Lollipop
   * or later, and the shape is a round rect. Corner inset is then added outside the background by
   * wrapWithInsets and updateLayerInsets.
   */
  public final boolean shouldAddCornerPadding() {
    return cardView.getPreventCornerOverlap()
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && cardDrawable.drawableState.shapeAppearanceModel.isRoundRect(cardDrawable.getBoundsAsRectF())
        && cardView.getUseCompatPadding();
  }

  /**
   * Picks the foreground by clickability and changes nothing if the choice is the same. On API 23
   * and later, an InsetDrawable already in place keeps its insets and only swaps its inner
   * drawable; otherwise a newly inset wrapper is set.
   */
  public final void updateForeground() {
    Drawable oldDrawable = foregroundDrawable;
    if (cardView.isClickable()) {
      foregroundDrawable = getContentLayer();
    } else {
      foregroundDrawable = backgroundShape;
    }
    if (oldDrawable != foregroundDrawable) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && cardView.getForeground() instanceof InsetDrawable) {
        ((InsetDrawable) cardView.getForeground()).setDrawable(foregroundDrawable);
        return;
      }
      cardView.setForeground(wrapWithInsets(foregroundDrawable));
    }
  }

  /**
   * Computes a corner inset, adds it to every side of insetBounds and stores the result in
   * cardView.f, then asks BaseCardView.IMPL to reapply padding for cardView.h.
   */
  public final void updateContentPadding() {
    // Corner padding is added inside the card background when corners may overlap and the shape
    // is not a round rect, or outside of it when shouldAddCornerPadding() holds.
    boolean addCornerPaddingInside =
        cardView.getPreventCornerOverlap()
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !cardDrawable.drawableState.shapeAppearanceModel.isRoundRect(
                    cardDrawable.getBoundsAsRectF()));
    float currentInset =
        addCornerPaddingInside || shouldAddCornerPadding() ? getMaxCornerInset() : 0;

    // Adds extra padding for corners.
    if (cardView.getPreventCornerOverlap()
        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || cardView.getUseCompatPadding())) {
      // Removes the arc inset of the view's own radius: a maximum corner inset of 5.86 with card
      // radius 20 gives 5.86 - 5.86 = 0.
      currentInset = currentInset - (float) ((1 - COS_45_DEGREES) * cardView.getCardViewRadius());
    }

    // The cast truncates toward zero, so 3.9 becomes 3, and with no corner padding and radius 20,
    // -5.86 becomes -5.
    int inset = (int) currentInset;

    int rectLeft = this.insetBounds.left + inset;
    int rectTop = this.insetBounds.top + inset;

    // The right and bottom sides also add the same inset.
    int rectRight = this.insetBounds.right + inset;
    int rectBottom = this.insetBounds.bottom + inset;

    cardView.f.set(rectLeft, rectTop, rectRight, rectBottom);
    BaseCardView.IMPL.updatePadding(cardView.h);
  }

  /**
   * Rewraps the background, unless it was overwritten, and always the foreground, so both pick up
   * the current elevation, compat-padding flag and corner inset.
   */
  public final void updateBackgroundDrawable() {
    if (!backgroundOverwritten) {
      cardView.setBackgroundInternal(wrapWithInsets(cardDrawable));
    }
    cardView.setForeground(wrapWithInsets(foregroundDrawable));
  }

  /**
   * Pushes rippleColor into whichever drawable getContentLayer built. If nothing is built yet,
   * neither branch applies and the color is read when the layer is created.
   */
  public final void updateRippleColor() {
    if (RippleSupport.USE_FRAMEWORK_RIPPLE && contentDrawable != null) {
      RippleDrawable rippleDrawable = (RippleDrawable) contentDrawable;
      rippleDrawable.setColor(rippleColor);
    } else if (pressedShapeDrawable != null) {
      pressedShapeDrawable.setFillColor(rippleColor);
    }
  }
}
