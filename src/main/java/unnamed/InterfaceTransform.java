/*
 * Turns a NetworkInterface into an InterfaceCandidate. The MAC comes from the first IPv6
 * link-local address built by EUI-64 (ff:fe in the middle of the interface id): the universal bit
 * is flipped back and ff:fe dropped. Interfaces whose address reads fail give an unusable candidate.
 */
package unnamed;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

public final class InterfaceTransform implements Function1<NetworkInterface, InterfaceCandidate> {
    public final int kind;

    public InterfaceTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public InterfaceCandidate invoke(NetworkInterface networkInterface) {
        boolean usable;
        try {
            usable = networkInterface.isUp() && !networkInterface.isLoopback();
        } catch (Exception e) {
            usable = false;
        }
        String mac = null;
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
            byte[] b = address.getAddress();
            if (address instanceof Inet6Address && address.isLinkLocalAddress()
                    && (b[11] & 0xff) == 0xff && (b[12] & 0xff) == 0xfe) {
                mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                        (b[8] ^ 0x02) & 0xff, b[9] & 0xff, b[10] & 0xff, b[13] & 0xff, b[14] & 0xff, b[15] & 0xff);
                break;
            }
        }
        return new InterfaceCandidate(networkInterface.getName(), usable, mac);
    }
}
