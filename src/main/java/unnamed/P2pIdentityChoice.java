/*
 * Immutable value holding the chosen identity, an optional identity to store, and a reason, with
 * value-based equality.
 */
package unnamed;

/** Which credentials to use, what to persist, and a human-readable reason. */
public final class P2pIdentityChoice {
    public final WifiCredentials2 identity;
    public final StoredP2pIdentity toStore;
    public final String reason;

    public P2pIdentityChoice(WifiCredentials2 identity, StoredP2pIdentity toStore, String reason) {
        this.identity = identity;
        this.toStore = toStore;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof P2pIdentityChoice) {
                P2pIdentityChoice other = (P2pIdentityChoice) o;
                // identity and reason are compared directly and must not be null; toStore may be
                // null on either side.
                if (identity.equals(other.identity) && java.util.Objects.equals(toStore, other.toStore) && reason.equals(other.reason)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash with null toStore counting as 0: (identity*31 + toStore)*31
        // + reason.
        int result = identity.hashCode() * 31;
        StoredP2pIdentity toStore = this.toStore;
        int result1 = (result + (toStore == null ? 0 : toStore.hashCode())) * 31;
        return reason.hashCode() + result1;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Choice(identity=").append(identity).append(", toStore=").append(toStore).append(", reason=").append(reason).append(')').toString();
    }
}
