/*
 * The local end of a Nearby stream tunnel: a pipe whose read end goes to the phone as a stream
 * payload, while the head unit writes Android Auto bytes into the write end. outputLatch opens once
 * the pipe exists, so writers that come early wait for it. The phone's own stream payload is
 * attached as inputStream; close shuts all three.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public final class NearbySocket {
    public final CountDownLatch outputLatch = new CountDownLatch(1);
    public volatile ParcelFileDescriptor.AutoCloseOutputStream outputStream;
    /** The read end, sent to the phone as the stream payload. */
    public volatile ParcelFileDescriptor payloadEnd;
    public volatile boolean closed;
    /** The phone's stream payload, read by the head unit; attach sets it once it arrives. */
    public volatile InputStream inputStream;

    /** Creates the pipe and lets writers through. */
    public ParcelFileDescriptor open() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        payloadEnd = pipe[0];
        outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
        outputLatch.countDown();
        return pipe[0];
    }

    public void attach(InputStream stream) {
        inputStream = stream;
    }

    public void close() {
        if (closed) return;
        closed = true;
        outputLatch.countDown();
        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (payloadEnd != null) payloadEnd.close();
        } catch (IOException ignored) {
        }
    }
}
