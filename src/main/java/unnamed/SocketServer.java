/*
 * A listening server's accepted clients, one socket per peer address; a client's closing
 * callback (TaggedCallback kind 7) removes its own entry only.
 */
package unnamed;

import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class SocketServer {
    public final Map<InetAddress, Socket> clientSockets = new HashMap<>();
}
