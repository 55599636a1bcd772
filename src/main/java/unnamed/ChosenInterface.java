/*
 * Immutable pairing of an interface with a user-choice flag, where equality and hashing cover both
 * fields.
 */
package unnamed;

/**
 * An interface choice; [namedByUser] tells whether the user named it explicitly.
 */
public final class ChosenInterface {
    public final InterfaceInfo iface;
    public final boolean namedByUser;

    public ChosenInterface(InterfaceInfo iface, boolean namedByUser) {
        this.iface = iface;
        this.namedByUser = namedByUser;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChosenInterface) {
                ChosenInterface that = (ChosenInterface)other;
                // iface must be non-null here, because equals is called on it directly.
                return this.iface.equals(that.iface) && this.namedByUser == that.namedByUser;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int ifaceHash = this.iface.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode returns, so the hash matches 31 * iface
        // hash + Boolean.hashCode(namedByUser).
        int namedHash = this.namedByUser ? 1231 : 1237;
        return 31 * ifaceHash + namedHash;
    }

    @Override
    public final String toString() {
        return FragmentHelpers.appendBoolAndChar((new StringBuilder("ChosenInterface(iface=")).append(this.iface).append(", namedByUser="), this.namedByUser, ')');
    }
}
