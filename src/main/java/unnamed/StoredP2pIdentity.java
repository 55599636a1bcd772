/*
 * Immutable pairing of a network name and a passphrase, compared on both fields and rendered by
 * toString with both values.
 */
package unnamed;

public final class StoredP2pIdentity {
    public final String networkName;
    public final String passphrase;

    public StoredP2pIdentity(String networkName, String passphrase) {
        this.networkName = networkName;
        this.passphrase = passphrase;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StoredP2pIdentity)) {
            return false;
        }
        StoredP2pIdentity other = (StoredP2pIdentity) o;
        if (!java.util.Objects.equals(networkName, other.networkName)) {
            return false;
        }
        return java.util.Objects.equals(passphrase, other.passphrase);
    }

    @Override
    public final int hashCode() {
        // For example, hashes 2 and 5 give 2 * 31 + 5 = 67; large products wrap around, which is
        // harmless for hashing. Both fields must be non-null here.
        return networkName.hashCode() * 31 + passphrase.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("StoredP2pIdentity(networkName=").append(networkName).append(", passphrase=").append(passphrase).append(')').toString();
    }
}
