/*
 * Immutable value of three flags, attempted, up and configured, whose equality, hash and text all
 * use exactly those three fields.
 */
package unnamed;

public final class BandOutcome {
    public final boolean attempted;
    public final boolean up;
    public final boolean configured;

    public BandOutcome(boolean attempted, boolean up, boolean configured) {
        this.attempted = attempted;
        this.up = up;
        this.configured = configured;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BandOutcome)) return false;
        BandOutcome other = (BandOutcome) o;
        if (attempted != other.attempted) return false;
        if (up != other.up) return false;
        return configured == other.configured;
    }

    @Override public int hashCode() {
        // Uses 1231 for true and 1237 for false, the values Boolean.hashCode returns, folded with
        // factor 31 in field order, so equal outcomes always hash alike.
        int result = attempted ? 1231 : 1237;
        result = 31 * result + (up ? 1231 : 1237);
        result = 31 * result + (configured ? 1231 : 1237);
        return result;
    }

    @Override public String toString() {
        // Builds the text up to the configured label, then hands configured and the closing
        // parenthesis to FragmentHelpers.appendBoolAndChar.
        return FragmentHelpers.appendBoolAndChar(new StringBuilder("BandOutcome(attempted=").append(attempted)
                .append(", up=").append(up)
                .append(", configured="), configured, ')').toString();
    }
}
