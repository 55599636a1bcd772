/*
 * The screen density announced to the phone with a video geometry, and why it was chosen (the
 * user's setting, the automatic pick for the screen, or a fallback); compared by both.
 */
package unnamed;

public final class DensityDecision {
    public final int dpi;
    public final String reason;

    public DensityDecision(int dpi, String reason) {
        this.dpi = dpi;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DensityDecision && dpi == ((DensityDecision) other).dpi && reason.equals(((DensityDecision) other).reason);
    }

    @Override
    public int hashCode() {
        return dpi * 31 + reason.hashCode();
    }

    @Override
    public String toString() {
        return "DensityDecision(dpi=" + dpi + ", reason=" + reason + ")";
    }
}
