/*
 * Immutable value recording whether a target was reachable, whether it refused, and the time in
 * milliseconds; equality, hashing and toString all cover the three fields.
 */
package unnamed;

public final class IdentityAnswer {
    public final boolean reachable;
    public final long atMs;
    public final boolean refused;

    public IdentityAnswer(final long atMs, final boolean reachable, final boolean refused) {
        this.reachable = reachable;
        this.atMs = atMs;
        this.refused = refused;
    }

    /**
     * Shorthand for a reachable, not refused answer at atMs.
     */
    public IdentityAnswer(long atMs) {
        this(atMs, true, false);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof IdentityAnswer) {
                IdentityAnswer o = (IdentityAnswer) other;
                if (this.reachable != o.reachable || this.atMs != o.atMs || this.refused != o.refused) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses, and the long is folded as
        // Long.hashCode does, so equal answers always hash equally.
        int result = (this.reachable ? 1231 : 1237) * 31;
        long j = this.atMs;
        return ((result + ((int) (j ^ (j >>> 32)))) * 31) + (this.refused ? 1231 : 1237);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("IdentityAnswer(reachable=")
                .append(this.reachable)
                .append(", atMs=")
                .append(this.atMs)
                .append(", refused=");
        builder.append(this.refused);
        builder.append(')');
        return builder.toString();
    }
}
