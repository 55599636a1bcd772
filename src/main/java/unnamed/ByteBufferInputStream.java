/*
 * Exposes the bytes left in a ByteBuffer as an InputStream that reads straight from the buffer, so
 * every read, skip, mark and reset moves or records the buffer's own position. mark stores the
 * current position and reset moves back to it. The read limit passed to mark is ignored, so a mark
 * stays valid until the next mark.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {

    public final ByteBuffer buffer;
    /**
     * -1 means no mark has been set, and reset throws until mark has been called once.
     */
    public int markPosition = -1;

    public ByteBufferInputStream(final ByteBuffer buffer) {
        super();

        this.buffer = buffer;
    }

    @Override
    public int available() {
        return this.buffer.remaining();
    }

    @Override
    public synchronized void mark(final int readLimit) {
        this.markPosition = this.buffer.position();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read(final byte[] bytes, final int offset, final int length) {
        final ByteBuffer buffer = this.buffer;

        if (!buffer.hasRemaining()) {
            return -1;
        }

        // Copies at most what is left. Asking for 100 bytes with 30 remaining returns 30, and a
        // length of 0 on a non-empty buffer returns 0.
        final int read = Math.min(length, buffer.remaining());

        buffer.get(bytes, offset, read);

        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        final int mark = this.markPosition;

        if (mark == -1) {
            throw new IOException("Cannot reset to unset mark position");
        }

        ((Buffer) this.buffer).position(mark);
    }

    @Override
    public long skip(final long length) {
        final ByteBuffer buffer = this.buffer;

        if (!buffer.hasRemaining()) {
            return -1L;
        }

        // Clamped to the bytes remaining so the new position never passes the buffer's limit.
        final long skipped = Math.min(length, buffer.remaining());

        ((Buffer) buffer).position((int) (buffer.position() + skipped));

        return skipped;
    }

    @Override
    public int read() {
        final ByteBuffer buffer = this.buffer;

        // Masking with 0xFF turns a signed byte such as -1 into 255, so data values never collide
        // with the -1 end marker.
        return buffer.hasRemaining()
                ? (buffer.get() & 0xFF)
                : -1;
    }
}
