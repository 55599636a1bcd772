/*
 * Whether a connection on the iPhone's USB network comes from the iPhone itself: its address is
 * link-local, as addresses on the NCM link are, and is not this unit's own.
 */
package unnamed;

import java.net.InetAddress;

public final class NcmPeerCheck {
    public static final NcmPeerCheck INSTANCE = new NcmPeerCheck();

    public final boolean isNcmPeer(InetAddress peer, InetAddress self) {
        return peer.isLinkLocalAddress() && !peer.equals(self);
    }
}
