/*
 * Holds an interface class, subclass and protocol triple plus a possibly null name as an immutable
 * value with field-wise equality.
 */
package unnamed;

public final class InterfaceId {
    public final int ifaceClass;
    public final int subclass;
    public final int protocol;
    public final String name;

    public InterfaceId(final int ifaceClass, final int subclass, final int protocol, final String name) {
        this.ifaceClass = ifaceClass;
        this.subclass = subclass;
        this.protocol = protocol;
        this.name = name;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof InterfaceId)) {
            return false;
        } else {
            final InterfaceId interfaceId = (InterfaceId) obj;

            // Compares the three ints first and calls AaConnectionUtils.equalsNullSafe on the name
            // only when all of them match.
            if (this.ifaceClass != interfaceId.ifaceClass) {
                return false;
            } else if (this.subclass != interfaceId.subclass) {
                return false;
            } else if (this.protocol != interfaceId.protocol) {
                return false;
            } else if (!java.util.Objects.equals(this.name, interfaceId.name)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain in which a null name counts as 0, consistent with equals since
        // equal fields give equal parts; for example (1, 2, 3, null) gives ((1*31+2)*31+3)*31 =
        // 31806.
        return ((this.ifaceClass * 31 + this.subclass) * 31 + this.protocol) * 31 + (this.name == null ? 0 : this.name.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("InterfaceId(ifaceClass=").append(this.ifaceClass)
                .append(", subclass=").append(this.subclass).append(", protocol=").append(this.protocol)
                .append(", name=").append(this.name).append(')').toString();
    }
}
