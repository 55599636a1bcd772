/*
 * An IPv6 address seen on the iPhone's NCM link, as a map key: equal when the 16 bytes are equal.
 * address is the hash of those bytes.
 */
package unnamed;

import java.util.Arrays;

public final class PeerIp {
    public final byte[] bytes;
    public final int address;

    public PeerIp(byte[] bytes) {
        this.bytes = bytes;
        this.address = Arrays.hashCode(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PeerIp && Arrays.equals(bytes, ((PeerIp) other).bytes);
    }

    @Override
    public int hashCode() {
        return address;
    }
}
