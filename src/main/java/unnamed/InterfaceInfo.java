/*
 * One network interface as read from the system: its name, IPv4 address (or null), and whether it
 * is up and a loopback.
 */
package unnamed;

public final class InterfaceInfo {
    public final String name;
    public final String address;
    public final boolean up;
    public final boolean loopback;

    public InterfaceInfo(String name, String address, boolean loopback, boolean up) {
        this.name = name;
        this.address = address;
        this.up = up;
        this.loopback = loopback;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InterfaceInfo)) return false;
        InterfaceInfo that = (InterfaceInfo) other;
        return name.equals(that.name) && java.util.Objects.equals(address, that.address) && up == that.up && loopback == that.loopback;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, address, up, loopback);
    }

    @Override
    public String toString() {
        return "Interface(name=" + name + ", address=" + address + ", up=" + up + ", loopback=" + loopback + ")";
    }
}
