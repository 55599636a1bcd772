/*
 * Wraps one accepted socket for a SecondScreenServer and records its remote address at
 * construction. shutdown sets the volatile closed flag, wakes every thread waiting on lock, then
 * closes the socket, so waiters can see closed when they wake. isHttpRequest sniffs the first
 * bytes to tell HTTP clients apart.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public final class SocketSession {
    public final Socket socket;
    public final SocketAddress remoteAddress;
    public final SecondScreenServer owner;
    public final Object lock;
    public volatile boolean closed;
    public final java.util.ArrayDeque outbox;

    public SocketSession(SecondScreenServer owner, Socket socket) {
        this.socket = socket;
        this.owner = owner;
        this.lock = new Object();
        this.outbox = new java.util.ArrayDeque(3);
        this.remoteAddress = socket.getRemoteSocketAddress();
    }

    public final void shutdown() {
        closed = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Waits at most one second for data, then restores a timeout of 0 (blocking reads). A timeout
     * or end of stream gives false, and any bytes read here are consumed from the stream.
     */
    public final boolean isHttpRequest() throws IOException {
        socket.setSoTimeout(1000);
        byte[] peek = new byte[512];
        boolean isHttp = false;
        int n;
        try {
            n = socket.getInputStream().read(peek);
        } catch (SocketTimeoutException e) {
            n = 0;
        }
        socket.setSoTimeout(0);
        // Peek at the first bytes for an HTTP GET or HEAD request line
        if (n >= 4) {
            // Five bytes are enough to hold "HEAD ", and a four-byte read can still match "GET ".
            String head = new String(peek, 0, Math.min(n, 5), java.nio.charset.StandardCharsets.US_ASCII);
            if (StringUtils.startsWith(head, false, "GET ") || StringUtils.startsWith(head, false, "HEAD ")) {
                isHttp = true;
            }
        }
        return isHttp;
    }
}
