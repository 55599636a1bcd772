/*
 * Value holding a frame's source MAC bytes and payload length. The payload offset is fixed at 14
 * and appears only in hashCode and toString.
 */
package unnamed;

import java.util.Arrays;

public final class Ipv6FrameView {
    public final byte[] sourceMac;
    public final int payloadLength;

    public Ipv6FrameView(byte[] sourceMac, int payloadLength) {
        this.sourceMac = sourceMac;
        this.payloadLength = payloadLength;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Ipv6FrameView) {
                Ipv6FrameView ipv6FrameView = (Ipv6FrameView) obj;
                if (Arrays.equals(this.sourceMac, ipv6FrameView.sourceMac) && this.payloadLength == ipv6FrameView.payloadLength) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the MAC contents, the fixed offset 14 and the length: a MAC hash h and length 40
        // give (h * 31 + 14) * 31 + 40.
        return (((Arrays.hashCode(this.sourceMac) * 31) + 14) * 31) + this.payloadLength;
    }

    @Override
    public final String toString() {
        // The MAC is printed as a list of signed decimal byte values.
        StringBuilder append = new StringBuilder("Ipv6FrameView(sourceMac=").append(Arrays.toString(this.sourceMac)).append(", payloadOffset=14, payloadLength=");
        append.append(this.payloadLength);
        append.append(')');
        return append.toString();
    }
}
