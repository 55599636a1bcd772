/*
 * Immutable value holding a scale factor, a small-screen flag and an optional portrait flag, with
 * value-based equality, hashing and text form.
 */
package unnamed;

public final class FitResult {
    public final float scaleFactor;
    public final boolean isSmallScreen;
    public final Boolean isPortraitScaled;

    public FitResult(float scaleFactor, boolean isSmallScreen, Boolean isPortraitScaled) {
        this.scaleFactor = scaleFactor;
        this.isSmallScreen = isSmallScreen;
        this.isPortraitScaled = isPortraitScaled;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FitResult)) {
            return false;
        }
        FitResult that = (FitResult) other;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches floatToIntBits in hashCode.
        if (Float.compare(this.scaleFactor, that.scaleFactor) != 0) {
            return false;
        }
        if (this.isSmallScreen != that.isSmallScreen) {
            return false;
        }
        if (!java.util.Objects.equals(this.isPortraitScaled, that.isPortraitScaled)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int floatBits = Float.floatToIntBits(this.scaleFactor);
        // 1231 and 1237 are the codes Boolean.hashCode uses for true and false.
        int screenBits = this.isSmallScreen ? 1231 : 1237;
        int hash = (floatBits * 31) + screenBits;
        // A null portrait flag hashes to 0.
        int portraitCode = this.isPortraitScaled == null ? 0 : this.isPortraitScaled.hashCode();
        return hash * 31 + portraitCode;
    }

    public final String toString() {
        return "Fit(scaleFactor=" + this.scaleFactor + ", isSmallScreen=" + this.isSmallScreen + ", isPortraitScaled=" + this.isPortraitScaled + ")";
    }
}
