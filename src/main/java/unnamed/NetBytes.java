/*
 * Big-endian field access for the userspace IPv6 stack (UsbNcmStack, UdpEndpoint): 16- and 32-bit
 * reads and writes at an offset in a frame, and the Internet checksum of a transport segment over
 * the IPv6 pseudo-header. Frames are whole Ethernet frames, so the segment starts at byte 54 (14
 * bytes of Ethernet header, 40 of IPv6 header).
 */
package unnamed;

public final class NetBytes {
    /** Scratch bytes; the stack's static initializer makes one of a bare TCP header's 20. */
    public final byte[] bytes;

    public NetBytes(int size) {
        this.bytes = new byte[size];
    }

    public static int readUint16(int offset, byte[] bytes) {
        return (bytes[offset] & 255) << 8 | bytes[offset + 1] & 255;
    }

    public static int readInt32(int offset, byte[] bytes) {
        return (bytes[offset] & 255) << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8 | bytes[offset + 3] & 255;
    }

    public static void writeUint16(int offset, int value, byte[] bytes) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    public static void writeInt32(int offset, int value, byte[] bytes) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    /**
     * One's complement of the one's-complement sum of the pseudo-header (both addresses, the
     * segment length and next header) and the length bytes of the frame from byte 54. Over a
     * segment whose checksum field is filled in, an intact segment gives 0.
     */
    public static int computeChecksum(byte[] srcIpv6, byte[] dstIpv6, int nextHeader, byte[] frame, int length) {
        long sum = 0;
        for (int i = 0; i < 16; i += 2) {
            sum += readUint16(i, srcIpv6) + readUint16(i, dstIpv6);
        }
        sum += (length >>> 16) + (length & 65535) + nextHeader;
        int end = 54 + length;
        for (int i = 54; i < end; i += 2) {
            sum += i + 1 < end ? readUint16(i, frame) : (frame[i] & 255) << 8;
        }
        while ((sum >>> 16) != 0) {
            sum = (sum & 65535) + (sum >>> 16);
        }
        return (int) (~sum & 65535);
    }
}
