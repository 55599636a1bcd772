/*
 * Sockets that discovery opened to a phone and holds until the connection manager takes one, by
 * "host:port" key; a socket no longer held here is not dialled (CoroutineTask stage 11).
 */
package unnamed

import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

object DiscoverySockets {
    private val held = ConcurrentHashMap<String, Socket>()

    @JvmStatic
    fun hold(key: String, socket: Socket) {
        held[key] = socket
    }

    @JvmStatic
    fun heldFor(key: String): Socket? = held[key]

    @JvmStatic
    fun forget(socket: Socket) {
        held.entries.removeIf { it.value === socket }
    }
}
