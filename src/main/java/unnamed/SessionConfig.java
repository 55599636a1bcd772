/*
 * The link parameters an iAP2 sync frame carries (names as SessionController reads them): codec is
 * the send window, width the largest frame, height the retransmit timeout, stride the delayed-ack
 * time, scaleMode the retry limit, flags the frames after which an ack goes at once, and the
 * offered sessions. toBytes writes the sync payload that SessionController.onData reads: version 1,
 * the window, three big-endian shorts, the two counts, then three bytes a session.
 */
package unnamed;

import java.util.List;

public final class SessionConfig {
    public final int codec;
    public final int width;
    public final int height;
    public final int stride;
    public final int scaleMode;
    public final int flags;
    public final List entries;

    public SessionConfig(int codec, int width, int height, int stride, int scaleMode, int flags, List entries) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.scaleMode = scaleMode;
        this.flags = flags;
        this.entries = entries;
    }

    public final byte[] toBytes() {
        byte[] out = new byte[10 + 3 * entries.size()];
        out[0] = 1;
        out[1] = (byte) codec;
        out[2] = (byte) (width >>> 8);
        out[3] = (byte) width;
        out[4] = (byte) (height >>> 8);
        out[5] = (byte) height;
        out[6] = (byte) (stride >>> 8);
        out[7] = (byte) stride;
        out[8] = (byte) scaleMode;
        out[9] = (byte) flags;
        int offset = 10;
        for (Object item : entries) {
            ConfigEntry entry = (ConfigEntry) item;
            out[offset++] = (byte) entry.id;
            out[offset++] = (byte) entry.type;
            out[offset++] = (byte) entry.version;
        }
        return out;
    }
}
