/*
 * SocketFactory that creates server sockets bound to one fixed local address and datagram sockets
 * on an OS-chosen port, returning each inside its wrapper type.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Objects;

public final class SocketProvider implements SocketFactory {
    public final InetAddress address;

    public SocketProvider(final InetAddress address) {
        Objects.requireNonNull(address);
        this.address = address;
    }

    @Override
    public final LocalServer createServerSocket(final int port, final int backlog) throws IOException {
        // Binds to the stored address with the given backlog; port 0 asks the OS for a free port.
        return new ServerSocketWrapper(new ServerSocket(port, backlog, this.address));
    }

    @Override
    public final InputReader createDatagramSocket(final int receiveBufferSize) throws SocketException {
        // Created unbound and then bound to port 0, so the OS picks the port; the stored address
        // plays no part here.
        final DatagramSocket discovery = new DatagramSocket((SocketAddress) null);
        discovery.bind(new InetSocketAddress(discovery.getLocalAddress(), 0));
        // Sizes of zero or less keep the system default. A failure to set the size is ignored and
        // the socket is still returned.
        if (receiveBufferSize > 0) {
            try {
                discovery.setReceiveBufferSize(receiveBufferSize);
            }
            catch (Throwable t) {}
        }
        return new DatagramSocketWrapper(discovery);
    }

    /**
     * Holds nothing to release; the sockets it creates are not tracked by this class.
     */
    @Override
    public final void close() {
    }
}
