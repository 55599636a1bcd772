/*
 * One frame of the native CarPlay screen stream as ScreenSession.Reader cuts it out: the payload
 * type from its header (video data, codec configuration, heartbeat), the sender's timestamp and the
 * payload that follows the header.
 */
package unnamed;

public final class ScreenFrame {
    public final int type;
    public final long timestamp;
    public final byte[] payload;

    public ScreenFrame(int type, long timestamp, byte[] payload) {
        this.type = type;
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
