/*
 * Immutable bundle of five display and audio options with value equality, so instances built from
 * the same arguments are equal, hash alike and print alike.
 */
package unnamed;

public final class CarPlayNativeOptions {
    public final boolean disableAudioOutput;
    public final int fps;
    public final boolean nightMode;
    public final int overrideDpi;
    public final boolean rightHandDrive;

    /**
     * Parameter order differs from field declaration order: rightHandDrive, nightMode,
     * disableAudioOutput, fps, overrideDpi.
     */
    public CarPlayNativeOptions(boolean rightHandDrive, boolean nightMode, boolean disableAudioOutput, int fps, int overrideDpi) {
        this.rightHandDrive = rightHandDrive;
        this.nightMode = nightMode;
        this.disableAudioOutput = disableAudioOutput;
        this.fps = fps;
        this.overrideDpi = overrideDpi;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CarPlayNativeOptions)) {
            return false;
        }
        CarPlayNativeOptions that = (CarPlayNativeOptions) other;
        if (this.rightHandDrive != that.rightHandDrive) {
            return false;
        }
        if (this.nightMode != that.nightMode) {
            return false;
        }
        if (this.disableAudioOutput != that.disableAudioOutput) {
            return false;
        }
        if (this.fps != that.fps) {
            return false;
        }
        return this.overrideDpi == that.overrideDpi;
    }

    public int hashCode() {
        // Booleans map to 1231 or 1237, as Boolean.hashCode does, and fields fold in with factor
        // 31 in constructor order. Example: true, false, false, fps 30, dpi 0 gives 39398, then
        // 1222575, 37899855 and 1174895505; larger values wrap in int arithmetic.
        int result = (this.rightHandDrive ? 1231 : 1237);
        return (((((((result * 31) + (this.nightMode ? 1231 : 1237)) * 31) + (this.disableAudioOutput ? 1231 : 1237)) * 31) + this.fps) * 31) + this.overrideDpi;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields print in constructor order, matching equals and hashCode.
        sb.append("CarPlayNativeOptions(rightHandDrive=").append(this.rightHandDrive).append(", nightMode=").append(this.nightMode).append(", disableAudioOutput=").append(this.disableAudioOutput).append(", fps=").append(this.fps).append(", overrideDpi=").append(this.overrideDpi).append(')');
        return sb.toString();
    }
}
