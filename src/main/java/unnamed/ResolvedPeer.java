/*
 * Holds a peer's raw address bytes with its InetAddress and port in final fields; the array is
 * kept as given.
 */
package unnamed;

import java.net.InetAddress;

public final class ResolvedPeer {
    public final byte[] rawAddress;
    public final InetAddress address;
    public final int port;

    public ResolvedPeer(byte[] rawAddress, InetAddress address, int port) {
        super();
        this.rawAddress = rawAddress;
        this.address = address;
        this.port = port;
    }
}
