/*
 * A stateless decision to recheck after 1500 ms. All instances are equal and share hash 1500, the
 * same delay shown in the text form.
 */
package unnamed;

public final class RecheckDelay implements Decision {
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecheckDelay)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1500;
    }

    @Override
    public final String toString() {
        return "Recheck(delayMs=1500)";
    }
}
