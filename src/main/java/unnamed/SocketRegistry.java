/*
 * Tracks sockets by key in one process-wide concurrent map of ConnectedSocket entries, where ready
 * marks an entry already handed out. acquireSocket claims an entry exactly once, releaseIdleSocket
 * drops an unclaimed entry, and removeSocket drops every entry for a socket.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import java.net.Socket;
import java.util.Map;
import java.util.Set;

public abstract class SocketRegistry {
    
    public static final ConcurrentHashMap sockets = new ConcurrentHashMap<>();

    public static Socket acquireSocket(String key) {
        // The loop repeats only when replace loses a race; an absent or already ready entry
        // returns null at once.
        while (true) {
            ConcurrentHashMap registry = sockets;
            ConnectedSocket connectedSocket = (ConnectedSocket) registry.get(key);
            if (connectedSocket == null) {
                return null;
            }
            Socket socket = connectedSocket.socket;
            if (connectedSocket.ready) {
                return null;
            }
            // Claim the entry atomically; retry if another thread changed it meanwhile.
            if (registry.replace(key, connectedSocket, new ConnectedSocket(socket, true))) {
                return socket;
            }
        }
    }

    public static void removeSocket(Socket socket) {
        socket.getClass();
        ConcurrentHashMap registry = sockets;
        // Sockets are matched by identity. remove(key, value) deletes the entry only if it is
        // still the one read, so an entry a concurrent claim has just replaced is left intact.
        for (Map.Entry entry : (Set<Map.Entry>) registry.entrySet()) {
            String key = (String) entry.getKey();
            ConnectedSocket connectedSocket = (ConnectedSocket) entry.getValue();
            if (connectedSocket.socket == socket) {
                registry.remove(key, connectedSocket);
            }
        }
    }

    public static boolean releaseIdleSocket(Socket socket) {
        socket.getClass();
        ConcurrentHashMap registry = sockets;
        for (Map.Entry entry : (Set<Map.Entry>) registry.entrySet()) {
            String key = (String) entry.getKey();
            ConnectedSocket connectedSocket = (ConnectedSocket) entry.getValue();
            // Returns true after the first successful removal of an unclaimed entry. Claimed
            // entries are left alone, and if only those match the result is false.
            if (connectedSocket.socket == socket && !connectedSocket.ready && registry.remove(key, connectedSocket)) {
                return true;
            }
        }
        return false;
    }

}
