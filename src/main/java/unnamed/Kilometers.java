/*
 * Immutable double wrapper with value semantics for a night-overlay distance shown with one
 * decimal: two instances are equal exactly when their kilometers compare equal, and 12.345 prints
 * as "Kilometers(km=12.345)".
 */
package unnamed;

public final class Kilometers extends DexFormat {
    public final double kilometers;

    public Kilometers(double kilometers) {
        this.kilometers = kilometers;
    }

    public final boolean equals(Object other) {
        return this == other || (other instanceof Kilometers && Double.compare(((Kilometers) other).kilometers, kilometers) == 0);
    }

    public final int hashCode() {
        return Double.hashCode(kilometers);
    }

    public final String toString() {
        return "Kilometers(km=" + kilometers + ')';
    }
}
