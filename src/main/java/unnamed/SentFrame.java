/*
 * An iAP2 data frame sent and not yet acknowledged: its payload, the time it is resent at, its
 * sequence number and how often it was resent.
 */
package unnamed;

public final class SentFrame {
    public final byte[] data;
    public long timestamp;
    public final int channel;
    public int retries;

    public SentFrame(byte[] data, long timestamp, int channel) {
        this.data = data;
        this.timestamp = timestamp;
        this.channel = channel;
    }
}
