/*
 * Immutable pair of two flags with value-based equality, hashing and string form.
 */
package unnamed;

public final class Endpoint {
    public final boolean isInbound;
    public final boolean isBulk;

    public Endpoint(boolean inbound, boolean bulk) {
        this.isInbound = inbound;
        this.isBulk = bulk;
    }

    @Override
    public String toString() {
        return "Endpoint(isInbound=" + isInbound + ", isBulk=" + isBulk + ')';
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, combined with
        // the usual multiplier 31. Example: inbound and not bulk gives 1231*31+1237 = 39398.
        int result = isInbound ? 1231 : 1237;
        return result * 31 + (this.isBulk ? 1231 : 1237);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Endpoint)) return false;
        if (isInbound != ((Endpoint) other).isInbound) return false;
        return this.isBulk == ((Endpoint) other).isBulk;
    }
}
