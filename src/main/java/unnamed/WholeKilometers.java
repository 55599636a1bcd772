/*
 * Immutable int wrapper with value semantics: two instances are equal exactly when their
 * kilometers match, the hash is the int itself so equal objects hash alike, and 5 prints as
 * "WholeKilometers(km=5)".
 */
package unnamed;

public final class WholeKilometers extends DexFormat {
    public final int kilometers;

    public WholeKilometers(int kilometers) {
        this.kilometers = kilometers;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WholeKilometers)) return false;
        WholeKilometers that = (WholeKilometers) other;
        return kilometers == that.kilometers;
    }

    public final int hashCode() {
        return kilometers;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WholeKilometers(km=");
        sb.append(kilometers);
        sb.append(')');
        return sb.toString();
    }
}
