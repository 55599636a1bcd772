/*
 * BlobStore wrapper that sends reads and writes to a delegate. Its close runs at most once,
 * closing the delegate and then an optional second store.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloseOnceStream implements BlobStore {
    public final BlobStore delegate;
    public final BlobStore closeable;
    public final AtomicBoolean closed;

    public CloseOnceStream(BlobStore delegate, BlobStore closeable) {
        this.delegate = delegate;
        this.closeable = closeable;
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public final void write(byte[] it) throws IOException {
        this.delegate.write(it);
    }

    @Override
    public final void close() throws IOException {
        BlobStore inputData = this.closeable;
        // compareAndSet lets only the first caller through, even across threads; later close calls
        // return without doing anything.
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }
        try {
            this.delegate.close();
        } finally {
            BlobStore closeable = inputData;
            if (inputData != null) {
                closeable.close();
            }
        }
    }

    @Override
    public final byte[] read(int key, long objectInputCompressed) throws StreamException {
        return this.delegate.read(key, objectInputCompressed);
    }
}
