/*
 * Computes a corner size that scales with the rectangle's shorter side by a fixed ratio; equality
 * and hashing depend on that ratio alone.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class ProportionalCornerSize implements CornerSizeProvider {

    public final float ratio;

    public ProportionalCornerSize(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public final float getCornerSize(RectF rect) {
        return Math.min(rect.width(), rect.height()) * ratio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ProportionalCornerSize)) {
            return false;
        } else {
            return ratio == ((ProportionalCornerSize) obj).ratio;
        }
    }

    @Override
    public final int hashCode() {
        // The ratio is boxed into a one-element array so the hash matches Arrays.hashCode over the
        // same field that equals compares.
        return Arrays.hashCode(new Object[]{ratio});
    }
}
