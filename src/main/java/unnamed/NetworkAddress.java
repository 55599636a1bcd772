/*
 * One IPv4 subnet of a network entry: the address bytes and the prefix length that
 * HeadUnitUtils3.findMatchingNetwork compares a peer's address under.
 */
package unnamed;

public final class NetworkAddress {
    public final byte[] bytes;
    public final int prefixLength;

    public NetworkAddress(byte[] bytes, int prefixLength) {
        this.bytes = bytes;
        this.prefixLength = prefixLength;
    }
}
