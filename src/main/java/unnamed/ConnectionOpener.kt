/*
 * Opens a connection to a host and port unless the session rejects the controller's current state.
 * A held socket that is not still connecting is adopted first. An in-progress connection to the
 * same target is left alone. Otherwise the controller dials.
 */
package unnamed

import kotlinx.coroutines.CancellationException

internal class ConnectionOpener(
    private val session: Disconnected?,
    private val controller: ProjectionSession,
    private val host: String,
    private val port: Int,
    private val source: ConnectSource,
) {
    suspend fun open() {
        if (session != null && !session.canRestartFrom(controller.state.value as? ProjectionEventSource)) {
            return
        }
        // The key drops any % suffix, then trims brackets: host "[fe80::1%wlan0]" with port 5277
        // gives "[fe80::1", then "fe80::1", then "fe80::1:5277".
        val target = host.substringBefore('%').trim('[', ']') + ":" + port

        // A socket that discovery already holds for this target is taken over instead of dialing.
        val held = HeldSockets.entries[target]
        val adoptable = if (held != null && !held.connecting) target else null
        val adoptDecision = if (adoptable != null && adoptable == target) ConnectDecision.ADOPT_HELD else ConnectDecision.DIAL
        if (adoptDecision == ConnectDecision.ADOPT_HELD) {
            // take may still return null if the entry is gone by now; the code then falls through
            // to the join check and the dial.
            val socket = HeldSockets.take(target)
            if (socket != null) {
                AppLog.logParts("CommManager: ", target, " adopting the socket discovery already opened")
                try {
                    controller.adoptSocket(socket, source, Pair(host, port), session)
                } catch (e: CancellationException) {
                    // On cancellation the socket is released from HeldSockets and closed, with
                    // close errors ignored, before cancellation continues.
                    HeldSockets.release(socket)
                    try {
                        socket.close()
                    } catch (ignored: Exception) {
                    }
                    throw e
                }
                return
            }
        }

        val existing = HeldSockets.entries[target]
        val connecting = if (existing != null && existing.connecting) {
            target
        } else {
            // With no held socket that is still connecting, the controller's pending connection
            // target is compared instead.
            controller.pendingConnection?.second
        }
        val joinDecision = if (connecting != null && connecting == target) ConnectDecision.JOIN else ConnectDecision.DIAL
        if (joinDecision == ConnectDecision.JOIN) {
            AppLog.logParts("CommManager: ", target, " is already connecting; not preempting it")
            return
        }

        // A null from beginConnect ends the call without dialing or recording a pending
        // connection.
        val connection = controller.beginConnect(source, target, session) ?: return
        controller.pendingConnection = Pair(connection, target)
        // finishConnect is called whether dial returns or throws, and the original throwable is
        // rethrown.
        try {
            controller.dial(host, port, session)
        } catch (th: Throwable) {
            controller.finishConnect(connection)
            throw th
        }
        controller.finishConnect(connection)
    }
}
