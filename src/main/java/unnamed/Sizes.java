/*
 * Immutable value holding seven display sizes, with value-based equality, hashing and a readable
 * toString.
 */
package unnamed;

public final class Sizes {
    public final float clockSp;
    public final float distanceSp;
    public final float maneuverFallbackSp;
    public final float roadSp;
    public final float extraInfoSp;
    public final float titleSp;
    public final float iconDp;

    public Sizes(float clockSp, float distanceSp, float maneuverFallbackSp, float roadSp, float extraInfoSp, float titleSp, float iconDp) {
        this.clockSp = clockSp;
        this.distanceSp = distanceSp;
        this.maneuverFallbackSp = maneuverFallbackSp;
        this.roadSp = roadSp;
        this.extraInfoSp = extraInfoSp;
        this.titleSp = titleSp;
        this.iconDp = iconDp;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Sizes)) {
            return false;
        }
        Sizes sizes = (Sizes) other;
        // Float.compare makes NaN equal to NaN and keeps 0.0f distinct from -0.0f, unlike ==,
        // which keeps equals consistent with hashCode.
        return Float.compare(clockSp, sizes.clockSp) == 0 && Float.compare(distanceSp, sizes.distanceSp) == 0 && Float.compare(maneuverFallbackSp, sizes.maneuverFallbackSp) == 0 && Float.compare(roadSp, sizes.roadSp) == 0 && Float.compare(extraInfoSp, sizes.extraInfoSp) == 0 && Float.compare(titleSp, sizes.titleSp) == 0 && Float.compare(iconDp, sizes.iconDp) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds each field's raw bits with multiplier 31, starting from clockSp and ending with
        // iconDp added unmultiplied; if every field's bits were 1, the result would be 917087137,
        // the sum of 31 to the powers 0 through 6.
        return Float.floatToIntBits(iconDp) + ((Float.floatToIntBits(titleSp) + ((Float.floatToIntBits(extraInfoSp) + ((Float.floatToIntBits(roadSp) + ((Float.floatToIntBits(maneuverFallbackSp) + ((Float.floatToIntBits(distanceSp) + (Float.floatToIntBits(clockSp) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Lists every field by name in declaration order.
        return "Sizes(clockSp=" + clockSp + ", distanceSp=" + distanceSp + ", maneuverFallbackSp=" + maneuverFallbackSp + ", roadSp=" + roadSp + ", extraInfoSp=" + extraInfoSp + ", titleSp=" + titleSp + ", iconDp=" + iconDp + ")";
    }
}
