/*
 * Immutable int wrapper with value semantics for a night-overlay distance under a kilometre: two
 * instances are equal exactly when their meters match, and 850 prints as "Meters(m=850)".
 */
package unnamed;

public final class Meters extends DexFormat {
    public final int meters;

    public Meters(int meters) {
        this.meters = meters;
    }

    public final boolean equals(Object other) {
        return this == other || (other instanceof Meters && ((Meters) other).meters == meters);
    }

    public final int hashCode() {
        return meters;
    }

    public final String toString() {
        return "Meters(m=" + meters + ')';
    }
}
