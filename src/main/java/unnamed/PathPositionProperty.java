/*
 * Maps a Float progress onto a point on a path. set scales the progress by the path's length, asks
 * PathMeasure for the position at that distance, and passes the point to the wrapped target
 * property.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * For animating a position along a path. This translates the progress provided onto a length along
 * this path and sets that position, as a {@link PointF}, on the target property of the given object.
 */
public final class PathPositionProperty extends Property {
  public final Property target;
  public final float pathLength;
  public final PathMeasure measure;
  public final float[] posTan = new float[2];
  /**
   * The same PointF is reused on every set, so the target is given one object whose values change.
   */
  public final PointF position = new PointF();

  public float progress;

  public PathPositionProperty(Property property, Path path) {
    super(Float.class, property.getName());
    target = property;
    // forceClosed is false, so an open path is measured as drawn, with no closing segment.
    measure = new PathMeasure(path, false);
    pathLength = measure.getLength();
  }

  @Override public final Object get(Object object) {
    // Returns the last progress set, or 0 before any set, without reading the target.
    return progress;
  }

  @Override public final void set(Object object, Object value) {
    Float progress = (Float) value;
    this.progress = progress;
    // With a path of length 200, progress 0.25 gives distance 50. PathMeasure pins distances
    // outside 0 to the length to the nearest end.
    float distance = progress * pathLength;
    measure.getPosTan(distance, posTan, null /* tangent */);
    position.x = posTan[0];
    position.y = posTan[1];
    target.set(object, position);
  }
}
