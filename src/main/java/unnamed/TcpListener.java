/*
 * Server socket on a UsbNcmStack. Sessions wait in a bounded queue until accept() polls them out.
 * close() removes the listener from the stack's tcpListeners table and resets any sessions still
 * queued. pending is public, and this class only takes from it. accept() blocks until a session
 * arrives or either the listener or the stack is closed.
 */
package unnamed;

import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link LocalServer} backed by a {@link UsbNcmStack} listener entry; inbound
 * connections surface as {@link TcpSession}s via {@link #accept()}.
 */
public final class TcpListener implements LocalServer {

    private static final int MIN_QUEUE_CAPACITY = 4;

    public final UsbNcmStack server;
    public final int port;
    public final LinkedBlockingQueue pending;
    public final AtomicBoolean closed;

    public TcpListener(final UsbNcmStack server, final int localPort, final int queueCapacity) {
        this.server = server;
        this.port = localPort;
        // Capacity is never below 4, so a requested 0 or 2 still gives 4.
        this.pending = new LinkedBlockingQueue<>(Math.max(MIN_QUEUE_CAPACITY, queueCapacity));
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public int getLocalPort() {
        return port;
    }

    // Blocks on poll() with a 200ms cap so the close() check re-runs promptly.
    @Override
    public Connection accept() {
        try {
            // The loop also ends when the whole stack closes, not only this listener.
            while (!closed.get() && !server.closed.get()) {
                final TcpSession opened;
                try {
                    opened = (TcpSession) pending.poll(200L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException interrupted) {
                    // An interrupt during the poll becomes a SocketException.
                    throw new SocketException("TCP listener interrupted");
                }
                if (opened != null) {
                    return opened;
                }
            }
            throw new SocketException("TCP listener closed");
        } catch (Throwable thrown) {
            // Every failure, including the SocketExceptions above, is rethrown as is rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception that the interface method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable pass untouched. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    @Override
    public void close() {
        // compareAndSet makes close idempotent: only the first call removes the listener and
        // drains the queue.
        if (closed.compareAndSet(false, true)) {
            // The two-argument remove deletes the entry only if it still maps to this listener.
            server.tcpListeners.remove(port, this);
            TcpSession queued;
            while ((queued = (TcpSession) pending.poll()) != null) {
                // Sessions that were queued but never accepted are reset with the reason "listener
                // closed".
                queued.sendReset("listener closed", true);
            }
        }
    }
}
