/*
 * Immutable result record bundling the recommended resolution id, dpi, video codec name, view
 * mode, widescreen flag, suggested orientation and H.265 support. It provides field-by-field
 * equality, a matching hash and a readable toString. equals and hashCode use the same seven
 * fields, so equal results always hash alike.
 */
package unnamed;

public final class OptimizationResult {
    public final boolean h265Support;
    public final boolean isWidescreen;
    public final int recommendedDpi;
    public final int recommendedResolutionId;
    public final String recommendedVideoCodec;
    public final RendererType recommendedViewMode;
    public final DisplayType suggestedOrientation;

    public OptimizationResult(int recommendedResolutionId, int recommendedDpi, String recommendedVideoCodec, RendererType recommendedViewMode, boolean isWidescreen, DisplayType suggestedOrientation, boolean h265Support) {
        this.recommendedResolutionId = recommendedResolutionId;
        this.recommendedDpi = recommendedDpi;
        this.recommendedVideoCodec = recommendedVideoCodec;
        this.recommendedViewMode = recommendedViewMode;
        this.isWidescreen = isWidescreen;
        this.suggestedOrientation = suggestedOrientation;
        this.h265Support = h265Support;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof OptimizationResult) {
            OptimizationResult result = (OptimizationResult) other;
            // Ints and booleans compare by value, the enums by identity, and the codec string with
            // equals.
            if (this.recommendedResolutionId == result.recommendedResolutionId && this.recommendedDpi == result.recommendedDpi && this.recommendedVideoCodec.equals(result.recommendedVideoCodec) && this.recommendedViewMode == result.recommendedViewMode && this.isWidescreen == result.isWidescreen && this.suggestedOrientation == result.suggestedOrientation && this.h265Support == result.h265Support) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with (resolutionId * 31 + dpi) * 31 and folds in the codec through hash3;
        // each later field is added after a further multiply by 31.
        int result = KeyLogUtils.hash3(((this.recommendedResolutionId * 31) + this.recommendedDpi) * 31, 31, this.recommendedVideoCodec);
        // Booleans contribute 1231 or 1237, the same values Boolean.hashCode uses; for example
        // h265Support true adds 1231 in the last step.
        return ((this.suggestedOrientation.hashCode() + ((((this.recommendedViewMode.hashCode() + result) * 31) + (this.isWidescreen ? 1231 : 1237)) * 31)) * 31) + (this.h265Support ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OptimizationResult(recommendedResolutionId=");
        sb.append(this.recommendedResolutionId);
        sb.append(", recommendedDpi=");
        sb.append(this.recommendedDpi);
        sb.append(", recommendedVideoCodec=");
        sb.append(this.recommendedVideoCodec);
        sb.append(", recommendedViewMode=");
        sb.append(this.recommendedViewMode);
        sb.append(", isWidescreen=");
        sb.append(this.isWidescreen);
        sb.append(", suggestedOrientation=");
        sb.append(this.suggestedOrientation);
        sb.append(", h265Support=");
        // Appends the last flag and the closing parenthesis and returns the finished string.
        return sb.append(this.h265Support).append(')').toString();
    }
}
