/*
 * Bundles a socket with a ready flag; the constructor sets both once and callers read them
 * directly.
 */
package unnamed;

import java.net.Socket;

public final class ConnectedSocket {
    public final Socket socket;
    public final boolean ready;

    public ConnectedSocket(Socket socket, boolean ready) {
        this.socket = socket;
        this.ready = ready;
    }
}
