/*
 * Value key that pairs an owner with a session. Equality compares both fields with
 * AaConnectionUtils.equalsNullSafe and the hash combines both, so equal pairs can serve as the
 * same map key.
 */
package unnamed;

public final class RequestKey {
    public final Object owner;
    public final Object session;

    public RequestKey(Object owner, Object session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RequestKey)) {
            return false;
        } else {
            RequestKey that = (RequestKey) other;

            if (!java.util.Objects.equals(this.owner, that.owner)) {
                return false;
            }

            if (!java.util.Objects.equals(this.session, that.session)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        Object ownerCode = this.owner;
        // Null fields count as 0, so an owner hash of 2 and a session hash of 5 give 2*31+5 = 67.
        int result = (ownerCode == null ? 0 : ownerCode.hashCode()) * 31;
        Object sessionCode = this.session;
        return result + (sessionCode != null ? sessionCode.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Request(owner=" + this.owner + ", session=" + this.session + ")";
    }
}
