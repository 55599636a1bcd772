/*
 * The screen set-up that ScreenConfigSync wants for the window: the screen mode, whether legacy
 * insets apply, the insets from settings, the orientation and the density resolved for it. A
 * value: two states are equal when all five fields are, so a change of any one re-applies the
 * window.
 */
package unnamed;

import androidx.core.graphics.Insets;

import java.util.Objects;

public final class ScreenState {
    public final ScreenMode mode;
    public final boolean legacyInsets;
    public final Insets insets;
    public final int orientation;
    public final int density;

    public ScreenState(ScreenMode mode, boolean legacyInsets, Insets insets, int orientation, int density) {
        this.mode = mode;
        this.legacyInsets = legacyInsets;
        this.insets = insets;
        this.orientation = orientation;
        this.density = density;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScreenState)) return false;
        ScreenState other = (ScreenState) o;
        return mode == other.mode && legacyInsets == other.legacyInsets && insets.equals(other.insets)
                && orientation == other.orientation && density == other.density;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, legacyInsets, insets, orientation, density);
    }

    @Override
    public String toString() {
        return "ScreenState(mode=" + mode + ", legacyInsets=" + legacyInsets + ", insets=" + insets
                + ", orientation=" + orientation + ", density=" + density + ")";
    }
}
