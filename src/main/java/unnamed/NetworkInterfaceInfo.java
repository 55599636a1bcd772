/*
 * A network interface by name with the raw bytes of its IPv6 link-local addresses, as
 * NetworkPayloadCodec reads them from a NetworkInterface.
 */
package unnamed;

import java.util.List;

public final class NetworkInterfaceInfo {
    public final String name;
    public final List linkLocalAddresses;

    public NetworkInterfaceInfo(String name, List linkLocalAddresses) {
        this.name = name;
        this.linkLocalAddresses = linkLocalAddresses;
    }
}
