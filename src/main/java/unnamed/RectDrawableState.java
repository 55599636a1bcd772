/*
 * Constant state for a shape drawable: it keeps the shape appearance model through ShapeState plus
 * a bounds RectF, and newDrawable builds a ModernShapeDrawable from API 18 on or a
 * LegacyShapeDrawable before that, invalidating it before returning.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class RectDrawableState extends ShapeState {

  public final RectF bounds;

  public RectDrawableState(
      ShapeAppearanceModel2 shapeAppearanceModel,
      RectF bounds) {
    super(shapeAppearanceModel);
    this.bounds = bounds;
  }

  public RectDrawableState(RectDrawableState copy) {
    super(copy);
    // The copy shares the same RectF object.
    bounds = copy.bounds;
  }

  @Override
  public final Drawable newDrawable() {
    ShapeStateDrawable drawable = 
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 
        ? new ModernShapeDrawable(this)
        : new LegacyShapeDrawable(this);
    
    drawable.invalidateSelf();
    return drawable;
  }
}
