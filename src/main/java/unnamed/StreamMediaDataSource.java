/*
 * Adapts a SeekableStream to MediaDataSource and tracks its own read position, so sequential reads
 * skip the seek. getSize returns -1, the MediaDataSource value for an unknown size, and close
 * leaves the stream open.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
    public final SeekableStream source;
    public       long           position;

    public StreamMediaDataSource(SeekableStream seekableStream) {
        this.source = seekableStream;
    }

    @Override
    public final void close() {}

    @Override
    public final long getSize() {
        return -1;
    }

    @Override
    public final int readAt(long requestedPosition, byte[] buffer, int offset, int size) {
        if (size == 0) {
            return 0;
        }
        try {
            if (requestedPosition < 0) {
                return -1;
            }
            if (position != requestedPosition) {
                long current = position;
                // A forward jump to or past position plus available() is end of stream. At
                // position 100 with 50 bytes available, offset 150 returns -1, while 149 seeks.
                if (current >= 0 && requestedPosition >= current + source.input.available()) {
                    return -1;
                }
                source.seek(requestedPosition);
                position = requestedPosition;
            }
            int toRead = size > source.input.available() ? source.input.available() : size;
            int readResult = source.read(buffer, offset, toRead);
            if (readResult >= 0) {
                position += readResult;
                return readResult;
            }
        } catch (IOException e) {
        }
        // Any failure resets position to -1, so the next call skips the range check and always
        // seeks.
        position = -1L;
        return -1;
    }
}
