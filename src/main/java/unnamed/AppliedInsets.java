/*
 * Immutable value combining a ScreenState policy, padding Insets and whether the IME is visible,
 * compared on all three fields.
 */
package unnamed;

import androidx.core.graphics.Insets;

public final class AppliedInsets {
    public final ScreenState policy;
    public final Insets padding;
    public final boolean imeVisible;

    public AppliedInsets(ScreenState policy, Insets padding, boolean imeVisible) {
        this.policy = policy;
        this.padding = padding;
        this.imeVisible = imeVisible;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity returns true at once; otherwise a non-AppliedInsets argument or any differing
        // field yields false.
        if (this != o) {
            if (o instanceof AppliedInsets) {
                AppliedInsets other = (AppliedInsets) o;
                if (policy.equals(other.policy) && padding.equals(other.padding) && imeVisible == other.imeVisible) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This uses the Boolean hash constants 1231 for true and 1237 for false. For example,
        // padding hash 3, policy hash 2 and a visible IME give (3 + 62) * 31 + 1231 = 3246.
        return (padding.hashCode() + policy.hashCode() * 31) * 31 + (imeVisible ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return TextBuilders.appendAndClose(new StringBuilder("AppliedInsets(policy=").append(policy).append(", padding=").append(padding)
                .append(", ime="), imeVisible, ')');
    }
}
