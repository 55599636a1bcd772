/*
 * Wraps one ConnectGate verdict as a refusal value, with equality, hash and a Refused(verdict=...)
 * string.
 */
package unnamed;

public final class Refusal2 extends SingletonBase {
    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Refusal2)) {
            return false;
        }
        // Verdicts are compared by reference, so two distinct ConnectGate objects never make
        // refusals equal. This agrees with hashCode, because identical references share a hash. A
        // null verdict passes here but throws in hashCode.
        return this.verdict == ((Refusal2) that).verdict;
    }

    @Override
    public final int hashCode() {
        return this.verdict.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Refused(verdict=");
        sb.append(this.verdict);
        sb.append(')');
        return sb.toString();
    }

    public final ConnectGate verdict;

    public Refusal2(ConnectGate connectGate) {
        this.verdict = connectGate;
    }
}
