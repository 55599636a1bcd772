/*
 * An immutable value object whose equality and hash both use the id plus the exact float values of
 * x and y.
 */
package unnamed;

/** A pointer's id and coordinates. */
public final class Pointer {

  public final int id;

  public final float x;

  public final float y;

  /**
   * Arguments come in x, y, id order, although the fields list id first.
   */
  public Pointer(float x, float y, int id) {
    this.id = id;
    this.x = x;
    this.y = y;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Pointer)) {
      return false;
    }

    Pointer pointer = (Pointer) other;
    if (id != pointer.id) {
      return false;
    }
    // Float.compare, rather than ==, treats NaN as equal to itself and tells 0.0f apart from
    // -0.0f, which matches the floatToIntBits values used in hashCode.
    if (Float.compare(x, pointer.x) != 0) {
      return false;
    }
    return Float.compare(y, pointer.y) == 0;
  }

  @Override
  public final int hashCode() {
    int result = id;
    result = 31 * result + Float.floatToIntBits(x);
    result = 31 * result + Float.floatToIntBits(y);
    return result;
  }

  @Override
  public final String toString() {
    return "Pointer(id=" + id + ", x=" + x + ", y=" + y + ")";
  }
}
