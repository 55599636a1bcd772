/*
 * Sockets that discovery opened to a phone and holds until the connection manager takes one, by
 * "host:port" key. An entry still connecting is left alone (ConnectionOpener joins it instead of
 * dialling); a connected one is adopted with take. A socket no longer held here is not dialled
 * (CoroutineTask stage 11).
 */
package unnamed

import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

object HeldSockets {
    /** One held socket; connecting stays true until its connect returned. */
    class Entry(val socket: Socket) {
        @Volatile var connecting = true
    }

    @JvmField
    val entries = ConcurrentHashMap<String, Entry>()

    /** Holds a socket that discovery is connecting to target; the entry to mark connected. */
    @JvmStatic
    fun hold(target: String, socket: Socket): Entry = Entry(socket).also { entries[target] = it }

    /** Hands the connected socket held for target over to the caller, or null. */
    @JvmStatic
    fun take(target: String): Socket? {
        val entry = entries[target] ?: return null
        if (entry.connecting || !entries.remove(target, entry)) return null
        return entry.socket
    }

    @JvmStatic
    fun release(socket: Socket) {
        entries.entries.removeIf { it.value.socket === socket }
    }
}
