/*
 * Where the AirPlay server opens its sockets: the platform's network on this unit's address, or
 * the userspace IPv6 stack on the iPhone's USB NCM link.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface SocketFactory extends Closeable {
    /** Port 0 lets the network pick a free port. */
    LocalServer createServerSocket(int port, int backlog) throws IOException;

    InputReader createDatagramSocket(int value) throws IOException;

    @Override
    void close();
}
