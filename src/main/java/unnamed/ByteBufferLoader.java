/*
 * Hands data to a DataCallback on request. Kind 0 treats data as a File, reads it into a
 * ByteBuffer and reports either the buffer or the IOException. Any other kind passes data through
 * unchanged. getTargetClass matches these cases: ByteBuffer for kind 0, and the runtime class of
 * data otherwise.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferLoader implements CancelableTask {
    public final Object data;
    public final int kind;

    public ByteBufferLoader(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final Class getTargetClass() {
        switch (kind) {
            case 0: {
                return ByteBuffer.class;
            }
            default:
                // data must be non-null here, or getClass throws.
                return data.getClass();
        }
    }

    @Override
    public final void execute() {
        switch (kind) {
        }
    }

    private final void prepareLoad() {
    }

    private final void stopLoading() {
    }

    private final void clearCallbacks() {
    }

    private final void releaseResources() {
    }

    @Override
    public final void cancel() {
        switch (kind) {
        }
    }

    @Override
    public final int getPriority() {
        // Every kind reports priority 1.
        switch (kind) {
            case 0:
                return 1;
        }
        return 1;
    }

    @Override
    public final void submit(DataFetcher fetcher, DataCallback callback) {
        switch (kind) {
            case 0: {
                try {
                    ByteBuffer byteBuffer = StreamUtils.toByteBuffer((File) this.data);
                    callback.onDataReady(byteBuffer);
                } catch (IOException e) {
                    // The debug log is written only when the tag is loggable at level 3
                    // (Log.DEBUG). onLoadFailed is called either way, and onDataReady is not
                    // called after a failure.
                    if (Log.isLoggable("ByteBufferFileLoader", 3)) {
                        Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                    }
                    callback.onLoadFailed(e);
                }
                break;
            }
            default: {
                callback.onDataReady(this.data);
                break;
            }
        }
    }
}
