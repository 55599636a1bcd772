/*
 * A platform ServerSocket as the AirPlay server's listener; each accepted Socket is handed on as
 * a Connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class ServerSocketWrapper implements LocalServer {
    public final ServerSocket socket;

    public ServerSocketWrapper(ServerSocket socket) {
        this.socket = socket;
    }

    @Override
    public Connection accept() throws IOException {
        final Socket accepted = socket.accept();
        return new Connection() {
            @Override
            public InetAddress getRemoteAddress() {
                return accepted.getInetAddress();
            }

            @Override
            public InputStream getInputStream() {
                try {
                    return accepted.getInputStream();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public OutputStream getOutputStream() {
                try {
                    return accepted.getOutputStream();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void resetTimeout() {
            }

            @Override
            public void close() {
                try {
                    accepted.close();
                } catch (IOException ignored) {
                }
            }
        };
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
