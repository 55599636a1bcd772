/*
 * Payload with its channel, a mutable timestamp and a retry count starting at 0; the constructor
 * takes data, timestamp, then channel. The iAP2 link keeps one per data frame sent and not yet
 * acknowledged: the time it is resent at, and its sequence number as the channel.
 */
package unnamed;

public final class SentFrame {
    public final int channel;
    public final byte[] data;
    public int retries;
    public long timestamp;

    public SentFrame(byte[] bArr, long j, int i) {
        this.channel = i;
        this.data = bArr;
        this.timestamp = j;
        this.retries = 0;
    }
}
