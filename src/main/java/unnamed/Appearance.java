/*
 * Holds the seven appearance settings as one immutable value, so two snapshots compare equal
 * exactly when every setting matches. equals, hashCode and toString all cover the same seven
 * fields in the same order.
 */
package unnamed;

/**
 * The appearance settings: language, UI scale, theme, dark mode, background, screen orientation and HUD mirroring.
 */
public final class Appearance {

    /** The language the app is shown in. */
    public final String appLanguage;

    /** The UI scale from the settings in percent. */
    public final int uiScaleSettingsPercent;

    public final AppTheme appTheme;

    public final boolean useExtremeDarkMode;

    public final boolean useGradientBackground;

    public final DisplayType screenOrientation;

    public final boolean hudMirroring;

    /**
     * Stores the values as given; nothing is checked or copied.
     */
    public Appearance(String appLanguage, int uiScaleSettingsPercent, AppTheme appTheme, boolean useExtremeDarkMode, boolean useGradientBackground, DisplayType screenOrientation, boolean hudMirroring) {
        this.appLanguage = appLanguage;
        this.uiScaleSettingsPercent = uiScaleSettingsPercent;
        this.appTheme = appTheme;
        this.useExtremeDarkMode = useExtremeDarkMode;
        this.useGradientBackground = useGradientBackground;
        this.screenOrientation = screenOrientation;
        this.hudMirroring = hudMirroring;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Appearance) {
            Appearance appearance = (Appearance) obj;
            // The language is compared by content and the other fields with ==, so AppTheme and
            // DisplayType values count as equal only when they are the same instance.
            if (this.appLanguage.equals(appearance.appLanguage) && this.uiScaleSettingsPercent == appearance.uiScaleSettingsPercent && this.appTheme == appearance.appTheme && this.useExtremeDarkMode == appearance.useExtremeDarkMode && this.useGradientBackground == appearance.useGradientBackground && this.screenOrientation == appearance.screenOrientation && this.hudMirroring == appearance.hudMirroring) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the fields in declaration order with the usual multiplier 31. 1231 and 1237 are
        // the values Boolean.hashCode gives for true and false, so equal objects always hash
        // alike.
        return (((((((((((this.appLanguage.hashCode() * 31) + this.uiScaleSettingsPercent) * 31) + this.appTheme.hashCode()) * 31) + (this.useExtremeDarkMode ? 1231 : 1237)) * 31) + (this.useGradientBackground ? 1231 : 1237)) * 31) + this.screenOrientation.hashCode()) * 31) + (this.hudMirroring ? 1231 : 1237);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder newBuilderWithString = new StringBuilder("Appearance(appLanguage=");
        newBuilderWithString.append(this.appLanguage);
        newBuilderWithString.append(", uiScaleSettingsPercent=");
        newBuilderWithString.append(this.uiScaleSettingsPercent);
        newBuilderWithString.append(", appTheme=");
        newBuilderWithString.append(this.appTheme);
        newBuilderWithString.append(", useExtremeDarkMode=");
        newBuilderWithString.append(this.useExtremeDarkMode);
        newBuilderWithString.append(", useGradientBackground=");
        newBuilderWithString.append(this.useGradientBackground);
        newBuilderWithString.append(", screenOrientation=");
        newBuilderWithString.append(this.screenOrientation);
        newBuilderWithString.append(", hudMirroring=");
        // The helper receives the builder, hudMirroring and ')' to finish the text.
        return FragmentHelpers.appendBoolAndChar(newBuilderWithString, this.hudMirroring, ')');
    }
}
