/*
 * Wraps a connected LocalSocket as a Closeable2 transport whose reads first drain a
 * caller-supplied byte array and then continue from the socket. The descriptive fields are fixed
 * at construction: no address, a constant label, always enabled and ready, and never background,
 * fullscreen or encrypted. close tears the socket down in three independent steps.
 */
package unnamed;

import android.net.LocalSocket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;

/**
 * A local-socket AA connection exposed as a [Closeable2]: bytes already read from the
 * socket are replayed in front of the socket's own input stream.
 */
public final class LocalSocketTransport implements Closeable2 {
    public final LocalSocket socket;
    public final SequenceInputStream inputStream;
    public final OutputStream outputStream;
    public final String deviceName;
    public final String label;
    public final boolean enabled;
    public final boolean ready;

    public LocalSocketTransport(byte[] pushback, LocalSocket socket, String deviceName) throws IOException {
        this.socket = socket;
        // The pushback array is read to its end before the socket stream is touched, so bytes
        // consumed earlier reach the reader in their original order. An empty array passes
        // straight through to the socket stream.
        inputStream = new SequenceInputStream(new ByteArrayInputStream(pushback),
                new SocketInputStream(socket, socket.getInputStream()));
        outputStream = socket.getOutputStream();
        this.deviceName = deviceName;
        label = "HCT local AA";
        enabled = true;
        ready = true;
    }

    @Override
    public final InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public final OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public final String getAddress() {
        return null;
    }

    @Override
    public final String getDeviceName() {
        return deviceName;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    @Override
    public final boolean isBackground() {
        return false;
    }

    @Override
    public final boolean isFullscreen() {
        return false;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final void close() {
        // Each step has its own catch, so a failure shutting down input, for example on an already
        // closed socket, still lets the output shutdown and the final close run. Errors are
        // swallowed, so close never throws.
        try {
            socket.shutdownInput();
        } catch (Throwable e) {
        }
        try {
            socket.shutdownOutput();
        } catch (Throwable e) {
        }
        try {
            socket.close();
        } catch (Throwable e) {
        }
    }
}
