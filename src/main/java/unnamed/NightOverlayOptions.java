/*
 * Immutable value holding night overlay settings: text size, background gray level and three
 * visibility switches, with value-based equality, hashing and a readable string form.
 */
package unnamed;

public final class NightOverlayOptions {
    public final NightTextSize textSize;
    public final GrayLevel background;
    public final boolean showClock;
    public final boolean showNavigation;
    public final boolean showTrack;

    public NightOverlayOptions(NightTextSize textSize, GrayLevel background, boolean showClock, boolean showNavigation, boolean showTrack) {
        // Calling getClass() on a null argument throws NullPointerException, so both objects are
        // required to be non-null. hashCode relies on this.
        textSize.getClass();
        background.getClass();
        this.textSize = textSize;
        this.background = background;
        this.showClock = showClock;
        this.showNavigation = showNavigation;
        this.showTrack = showTrack;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NightOverlayOptions)) {
            return false;
        }
        NightOverlayOptions nightOverlayOptions = (NightOverlayOptions) obj;
        // textSize and background are compared by reference, not by equals.
        return this.textSize == nightOverlayOptions.textSize && this.background == nightOverlayOptions.background && this.showClock == nightOverlayOptions.showClock && this.showNavigation == nightOverlayOptions.showNavigation && this.showTrack == nightOverlayOptions.showTrack;
    }

    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier. Each boolean adds 1231 for true or
        // 1237 for false, the same values Boolean.hashCode uses. Example: all three switches on
        // gives 1231 in each of those steps.
        return (((((((this.textSize.hashCode() * 31) + this.background.hashCode()) * 31) + (this.showClock ? 1231 : 1237)) * 31) + (this.showNavigation ? 1231 : 1237)) * 31) + (this.showTrack ? 1231 : 1237);
    }

    public final String toString() {
        return "NightOverlayOptions(textSize=" + this.textSize + ", background=" + this.background + ", showClock=" + this.showClock + ", showNavigation=" + this.showNavigation + ", showTrack=" + this.showTrack + ')';
    }
}
