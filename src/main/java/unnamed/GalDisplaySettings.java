/*
 * Holds four flags for hiding the clock, battery, signal and exit button, and compares, hashes and
 * prints them by value.
 */
package unnamed;

public final class GalDisplaySettings {
    public final boolean hideClock;
    public final boolean hideBattery;
    public final boolean hideSignal;
    public final boolean hideExitButton;

    public GalDisplaySettings(boolean hideClock, boolean hideBattery, boolean hideSignal, boolean hideExitButton) {
        this.hideClock = hideClock;
        this.hideBattery = hideBattery;
        this.hideSignal = hideSignal;
        this.hideExitButton = hideExitButton;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalDisplaySettings)) {
            return false;
        }
        GalDisplaySettings galDisplaySettings = (GalDisplaySettings) obj;
        // Two settings are equal only when all four flags match.
        if (this.hideClock != galDisplaySettings.hideClock) {
            return false;
        }
        if (this.hideBattery != galDisplaySettings.hideBattery) {
            return false;
        }
        if (this.hideSignal != galDisplaySettings.hideSignal) {
            return false;
        }
        return this.hideExitButton == galDisplaySettings.hideExitButton;
    }

    @Override
    public final int hashCode() {
        // Uses 1231 for true and 1237 for false, as Boolean.hashCode does, and folds the flags by
        // 31 in field order. With every flag false the result is 38079808.
        return ((((((this.hideClock ? 1231 : 1237) * 31) + (this.hideBattery ? 1231 : 1237)) * 31) + (this.hideSignal ? 1231 : 1237)) * 31) + (this.hideExitButton ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("GalDisplaySettings(hideClock=");
        sb2.append(this.hideClock);
        sb2.append(", hideBattery=");
        sb2.append(this.hideBattery);
        sb2.append(", hideSignal=");
        sb2.append(this.hideSignal);
        sb2.append(", hideExitButton=");
        return FragmentHelpers.appendBoolAndChar(sb2, this.hideExitButton, ')');
    }
}
