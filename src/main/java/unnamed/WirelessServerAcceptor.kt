/*
 * Binds a listening socket on port 5288, retrying a failed bind, then publishes it and the running
 * flag on the server object. It then accepts connections in a loop and hands each one to the
 * projection session on the service scope. The listen window ends when the coroutine stops or
 * accept throws. Either way the finally block clears isRunning, reports the stop and closes the
 * socket held on the server.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The wireless server's accept-loop coroutine body.
 *
 * It binds port 5288, runs `accept()`, and launches [connectionHandler] per connection in the service scope.
 */
internal suspend fun CoroutineScope.acceptWirelessConnections(server: WirelessServer, connectionHandler: ProjectionSession) {
    // Stays null until a bind succeeds; both the retry loop condition and the check after the loop
    // rely on that.
    var permSocket: ServerSocket? = null
    try {
        // A bind that throws is retried up to three attempts, 700 ms apart, before giving up.
        var attempt = 0
        while (isActive && permSocket == null) {
            attempt++
            try {
                permSocket = ServerSocket().apply {
                    reuseAddress = true
                    bind(InetSocketAddress(5288))
                }
            } catch (e: Exception) {
                // Example: failures on attempts 1 and 2 each log and wait 700 ms; a third failure
                // rethrows into the outer catch, so the finally block still runs.
                if (attempt >= 3) throw e
                Log4.warn("WirelessServer: port 5288 did not bind on attempt $attempt of "
                    + "3 (${e.javaClass.simpleName}: ${e.message}). "
                    + "Retrying in 700ms.")
                delay(700L)
            }
        }
        if (permSocket == null) {
            // Stopped before the bind ever succeeded; the finally block still reports the stop.
            Log4.info("WirelessServer: stopped before port 5288 could be bound.")
            return
        }
        // Stored on the server before notifying, so the accept loop and the finally block both
        // reach the socket through this field.
        server.serverSocket = permSocket
        server.isRunning = true
        // A new listen window starts with cleared timestamps and counter.
        val toggles = server.toggleCalculator
        toggles.startedAtMs = 0L
        toggles.toggleCount = 0
        toggles.lastToggleAtMs = 0L
        Log4.info("Wireless Server listening on port 5288")
        WirelessServer.notifyListening(server)

        while (isActive) {
            Log4.debug("WirelessServer: Waiting for TCP connection on port 5288...")
            // accept blocks until a client connects; a null field ends the loop through break,
            // while closing the socket makes accept throw into the outer catch.
            val socket = server.serverSocket?.accept() ?: break
            Log4.info("WirelessServer: Incoming connection detected from ${socket.inetAddress}")

            // Each connection runs as its own job in the service scope rather than inside this
            // loop, so the loop returns to accept at once.
            // CoroutineTask stage 12 refuses it while a phone projects or the user's exit cooldown
            // runs; else the socket claims the session (ProjectionSession.attachSocket).
            server.service.serviceScope.launch(Dispatchers.IO) {
                CoroutineTask(12, connectionHandler, socket, ClientAcceptor(server)).invoke(null)
            }
        }
    } catch (e: Exception) {
        // Once the coroutine is no longer active, an exception here is the expected end of the listen window.
        if (isActive) Log4.error("Wireless server error", e)
        else Log4.info("WirelessServer: port 5288 released (${e.javaClass.simpleName}).")
    } finally {
        server.isRunning = false
        // Runs on every exit path of a listen window.
        WirelessServer.notifyStopped(server)
        // A close failure is only logged, so the finally block always completes.
        try {
            server.serverSocket?.close()
        } catch (e: Exception) {
            Log4.warn("WirelessServer: Error closing server socket in finally", e)
        }
    }
}
