/*
 * A network interface as the link-local MAC scan sees it: its name, whether it is up and not a
 * loopback, and the MAC read from its IPv6 link-local address (null when that is not EUI-64).
 */
package unnamed;

public final class InterfaceCandidate {
    public final String name;
    public final boolean usable;
    public final String mac;

    public InterfaceCandidate(String name, boolean usable, String mac) {
        this.name = name;
        this.usable = usable;
        this.mac = mac;
    }
}
