/*
 * The receiving side of a byte channel as an InputStream. Kind 4 reads a ZbtByteChannel: the
 * data frames it keeps are handed out in order, and when none is waiting the reader pulls the
 * next frame off the daemon's stream itself (readFrame), so reading paces the link. A quiet link
 * keeps waiting; the stream ends once the channel ends and its kept data is read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function0;

public final class ChannelStream extends InputStream {
    public final Object source;
    public final int kind;
    /** The data body being read and how far. */
    private byte[] chunk;
    private int position;

    public ChannelStream(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] into, int offset, int length) throws IOException {
        if (kind != 4) {
            throw new IllegalStateException("ChannelStream: no stream of kind " + kind);
        }
        if (length == 0) {
            return 0;
        }
        ZbtByteChannel channel = (ZbtByteChannel) this.source;
        while (chunk == null || position >= chunk.length) {
            if (!channel.queue.isEmpty()) {
                chunk = (byte[]) channel.queue.removeFirst();
                position = 0;
                continue;
            }
            Function0 open = () -> !channel.closed;
            if (channel.readFrame(Long.MAX_VALUE, open) == StopReason2.ENDED && channel.queue.isEmpty()) {
                return -1;
            }
        }
        int count = Math.min(length, chunk.length - position);
        System.arraycopy(chunk, position, into, offset, count);
        position += count;
        channel.unreadBytes -= count;
        return count;
    }
}
