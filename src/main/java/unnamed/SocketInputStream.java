/*
 * Input stream over a local socket whose close() shuts down input, then output, and then closes
 * the socket itself.
 */
package unnamed;

import android.net.LocalSocket;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * InputStream wrapper whose close() shuts down and closes the underlying {@link LocalSocket}.
 */
public final class SocketInputStream extends FilterInputStream {
    public final LocalSocket socket;

    public SocketInputStream(LocalSocket socket, InputStream stream) {
        super(stream);
        this.socket = socket;
    }

    @Override
    public final void close() {
        LocalSocket socket = this.socket;
        try {
            // Each step ignores its own failure, so the later steps still run.
            socket.shutdownInput();
        } catch (Throwable e) {}
        try {
            socket.shutdownOutput();
        } catch (Throwable e) {}
        try {
            socket.close();
        } catch (Throwable e) {}
    }
}
