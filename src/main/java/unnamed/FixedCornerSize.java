/*
 * Corner size that ignores the shape's bounds and always returns the same radius; two instances
 * are equal when their radii compare equal with ==.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerSize implements j70 {

    public final float radius;

    public FixedCornerSize(float radius) {
        this.radius = radius;
    }

    @Override
    public final float a(RectF rectF) {
        return radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof FixedCornerSize)) return false;

        FixedCornerSize other = (FixedCornerSize) obj;
        return this.radius == other.radius;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over one boxed float equals 31 plus Float.hashCode(radius).
        return Arrays.hashCode(new Object[]{radius});
    }
}
