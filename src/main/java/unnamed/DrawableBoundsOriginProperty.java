/*
 * Exposes a Drawable's top-left bounds corner as a PointF property, so animating it moves the
 * drawable without changing its size.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * For translating a {@link Drawable}'s bounds.
 */
public final class DrawableBoundsOriginProperty extends Property {
  /**
   * One scratch Rect is reused by both get and set, so a single instance should not be used from
   * two threads at once.
   */
  public final Rect bounds = new Rect();

  public DrawableBoundsOriginProperty() {
    super(PointF.class, "boundsOrigin");
  }

  @Override public final Object get(Object object) {
    Drawable drawable = (Drawable) object;
    drawable.copyBounds(bounds);
    return new PointF((float) bounds.left, (float) bounds.top);
  }

  @Override public final void set(Object object, Object value) {
    Drawable drawable = (Drawable) object;
    PointF origin = (PointF) value;
    drawable.copyBounds(bounds);
    // offsetTo keeps width and height, so bounds (10,20,110,70) set to origin (4.6, 7.2) become
    // (5,7,105,57).
    bounds.offsetTo(
        Math.round(origin.x),
        Math.round(origin.y));
    drawable.setBounds(bounds);
  }
}
