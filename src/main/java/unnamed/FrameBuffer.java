/*
 * Payload with its channel, a mutable timestamp and a retry count starting at 0; the constructor
 * takes data, timestamp, then channel.
 */
package unnamed;

public final class FrameBuffer {
    public final int channel;
    public final byte[] data;
    public int retries;
    public long timestamp;

    public FrameBuffer(byte[] bArr, long j, int i) {
        this.channel = i;
        this.data = bArr;
        this.timestamp = j;
        this.retries = 0;
    }
}
