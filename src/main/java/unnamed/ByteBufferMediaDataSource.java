/*
 * Serves a ByteBuffer to MediaDataSource readers; the buffer's limit is the size, and each read
 * moves the buffer's position.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferMediaDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferMediaDataSource(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    /**
     * Does nothing; the buffer is not released.
     */
    @Override // android.media.MediaDataSource, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
    }

    @Override // android.media.MediaDataSource
    public final long getSize() {
        return this.buffer.limit();
    }

    @Override // android.media.MediaDataSource
    public final int readAt(long position, byte[] destination, int offset, int size) {
        // A position at or beyond limit returns -1, which marks end of data.
        if (position >= this.buffer.limit()) {
            return -1;
        }
        ByteBuffer byteBuffer = this.buffer;
        ((Buffer) byteBuffer).position((int) position);
        int remaining = byteBuffer.remaining();
        // With limit 100, position 90 and size 32, remaining is 10, so 10 bytes are copied and
        // returned.
        if (size < remaining) {
            remaining = size;
        }
        byteBuffer.get(destination, offset, remaining);
        return remaining;
    }
}
