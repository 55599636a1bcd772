/*
 * An iAP2 data frame that arrived ahead of the next expected sequence number and waits until the
 * frames before it are delivered: its sequence number, its session and its payload.
 */
package unnamed;

public final class OutOfOrderFrame {
    public final int channel;
    public final int flags;
    public final byte[] data;

    public OutOfOrderFrame(int channel, int flags, byte[] data) {
        this.channel = channel;
        this.flags = flags;
        this.data = data;
    }
}
