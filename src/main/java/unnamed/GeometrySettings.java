/*
 * Immutable display-geometry value whose equality, hash and text cover all six fields.
 */
package unnamed;

public final class GeometrySettings {

    public final int resolutionId;
    public final int pixelAspectRatioE4;
    public final int dpiPixelDensity;
    public final String displaySizePreset;
    public final String dpiAutoLayout;
    public final boolean dpiFloorOverride;

    /**
     * Constructor argument order differs from toString order.
     */
    public GeometrySettings(int i, int i2, int i3, String str, String dpiAutoLayout, boolean z) {
        this.resolutionId = i;
        this.pixelAspectRatioE4 = i2;
        this.dpiPixelDensity = i3;
        this.displaySizePreset = str;
        this.dpiAutoLayout = dpiAutoLayout;
        this.dpiFloorOverride = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeometrySettings)) {
            return false;
        }
        GeometrySettings geometrySettings = (GeometrySettings) obj;
        // displaySizePreset may be null and is compared null-safely. dpiAutoLayout is dereferenced
        // directly, so equals and hashCode expect it to be non-null.
        return this.resolutionId == geometrySettings.resolutionId && this.pixelAspectRatioE4 == geometrySettings.pixelAspectRatioE4 && this.dpiPixelDensity == geometrySettings.dpiPixelDensity && java.util.Objects.equals(this.displaySizePreset, geometrySettings.displaySizePreset) && this.dpiFloorOverride == geometrySettings.dpiFloorOverride && this.dpiAutoLayout.equals(geometrySettings.dpiAutoLayout);
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier scheme. 1231 and 1237 are the values Boolean.hashCode gives for
        // true and false.
        int i = ((((this.resolutionId * 31) + this.pixelAspectRatioE4) * 31) + this.dpiPixelDensity) * 31;
        String str = this.displaySizePreset;
        return this.dpiAutoLayout.hashCode() + ((((i + (str == null ? 0 : str.hashCode())) * 31) + (this.dpiFloorOverride ? 1231 : 1237)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GeometrySettings(resolutionId=");
        sb.append(this.resolutionId);
        sb.append(", pixelAspectRatioE4=");
        sb.append(this.pixelAspectRatioE4);
        sb.append(", dpiPixelDensity=");
        sb.append(this.dpiPixelDensity);
        sb.append(", displaySizePreset=");
        sb.append(this.displaySizePreset);
        sb.append(", dpiFloorOverride=");
        sb.append(this.dpiFloorOverride);
        sb.append(", dpiAutoLayout=");
        // dpiAutoLayout is printed last even though it is the fifth constructor argument.
        return KeyLogUtils.appendStringChar(sb, this.dpiAutoLayout, ')');
    }
}
