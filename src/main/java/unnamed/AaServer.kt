/*
 * The server side of accepted Android Auto sockets (serveAcceptedSocket): one client session at a
 * time is opened under the server's lock, each socket is served either directly or through the
 * route that claimed it, and the session is closed when serving ends. How a socket is served is
 * the server's serve block; the types beside it are the claim route, the client's identity, the
 * socket options and the callback told of the session.
 */
package unnamed

import java.io.IOException
import java.net.Socket

class AaServer(private val serve: suspend (Socket, ClientIdentity, ConnectionCallback) -> Unit) {
    val lock = Any()
    @Volatile
    var currentIdentity: ClientIdentity? = null
    private var session: ClientSession? = null

    /** Opens the client session for the socket; null while another session is open. */
    fun openSession(socket: Socket, callback: ConnectionCallback, options: SocketOptions): ClientSession? {
        if (session != null) return null
        options.applyTo(socket)
        return ClientSession(socket, callback).also { session = it }
    }

    /** The peer's address as the logs show it; null for a socket that is not connected. */
    fun describeSocket(socket: Socket): String? = socket.remoteSocketAddress?.toString()

    suspend fun serveDirect(socket: Socket, identity: ClientIdentity, callback: ConnectionCallback) {
        callback.onConnected(identity)
        serve(socket, identity, callback)
    }

    suspend fun serveRouted(socket: Socket, routed: RoutedSession, identity: ClientIdentity, callback: ConnectionCallback) {
        AppLog.i("AaServer: serving ${identity.description} through ${routed.route}")
        serveDirect(socket, identity, callback)
    }

    fun closeSession(closed: ClientSession) {
        synchronized(lock) {
            if (session === closed) session = null
        }
        closed.close()
        closed.callback.onDisconnected(closed)
    }
}

/** How an accepted socket reached the server: DIRECT, or a route that must claim it first. */
fun interface SocketRoute {
    /** Runs block when this route may hand over its socket. */
    fun claim(block: () -> Unit)
}

object SocketRoutes {
    @JvmField
    val DIRECT = SocketRoute { block -> block() }
}

/** Who is on the other end of a session: the session and the peer's description. */
data class ClientIdentity(val session: ClientSession, val description: String)

/** Told when a client session starts being served and when it closes. */
interface ConnectionCallback {
    fun onConnected(identity: ClientIdentity)

    fun onDisconnected(session: ClientSession)
}

/** The options set on an accepted socket before it is served. */
data class SocketOptions(val readTimeoutMs: Int, val tcpNoDelay: Boolean) {
    fun applyTo(socket: Socket) {
        socket.soTimeout = readTimeoutMs
        socket.tcpNoDelay = tcpNoDelay
    }
}

/** One open client session: its socket, closed once. */
class ClientSession(val socket: Socket, val callback: ConnectionCallback) {
    fun close() {
        try {
            socket.close()
        } catch (e: IOException) {
        }
    }
}

/** A session that came in through a route rather than directly. */
data class RoutedSession(val route: SocketRoute, val session: ClientSession)

/** A routed socket that no session could be opened for. */
class RouteRejectedException : IOException("the server refused the routed socket")
