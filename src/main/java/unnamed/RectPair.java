/*
 * Holds two Rects as a pair with value equality, field by field.
 */
package unnamed;

import android.graphics.Rect;

public final class RectPair {
    public final Rect first;
    public final Rect second;

    public RectPair(Rect rect, Rect rect2) {
        this.first = rect;
        this.second = rect2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof RectPair)) {
            return false;
        }
        RectPair rectPair = (RectPair) obj;
        // Each Rect is compared only with the one in the same position, so swapped pairs are not
        // equal.
        return UiCompat.objectsEqual(rectPair.first, this.first) && UiCompat.objectsEqual(rectPair.second, this.second);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // XOR gives pairs with first and second swapped the same hash, even though they are not
        // equal; both Rects must be non-null here.
        return this.first.hashCode() ^ this.second.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
