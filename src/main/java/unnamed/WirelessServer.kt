/*
 * The TCP server that a phone on the same network dials for wireless Android Auto (port 5288).
 * start launches the accept loop (acceptWirelessConnections) on the service scope, which hands
 * each accepted socket to the projection session; stop cancels it and closes the socket. It also
 * keeps the user-exit cooldown that turns away a phone reconnecting right after the user left,
 * and counts how often the listen window toggles.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WirelessServer(val service: AapService, private val session: ProjectionSession) {
    @Volatile var serverSocket: ServerSocket? = null
    @Volatile var isRunning = false
    /** A phone that dials before this elapsedRealtime is refused (the user just ended a session). */
    @Volatile var exitCooldownUntil = 0L
    @Volatile var pendingUserExit = false
    /** JoiningState while a phone is still joining, else null. */
    @Volatile var state: Any? = null
    val toggleCalculator = ToggleCalculator()
    private var job: Job? = null

    /** Start times and count of the listen windows. */
    class ToggleCalculator {
        var startedAtMs = 0L
        var toggleCount = 0
        var lastToggleAtMs = 0L
    }

    fun start() {
        if (job?.isActive == true) return
        job = service.serviceScope.launch(Dispatchers.IO) { acceptWirelessConnections(this@WirelessServer, session) }
    }

    /** The search's client closing (AutoResumePlayback.stopDiscovery): the server stops listening. */
    fun shutdown() = stop()

    fun stop() {
        job?.cancel()
        job = null
        try {
            serverSocket?.close()
        } catch (e: Exception) {
            Log4.warn("WirelessServer: Error closing server socket", e)
        }
        serverSocket = null
    }

    /** The user ended the session: phones that dial within the next few seconds are refused. */
    fun onUserExit(cooldownMs: Long) {
        pendingUserExit = true
        exitCooldownUntil = android.os.SystemClock.elapsedRealtime() + cooldownMs
    }

    companion object {
        @JvmStatic
        fun notifyListening(server: WirelessServer) {
            val toggles = server.toggleCalculator
            val now = android.os.SystemClock.elapsedRealtime()
            if (toggles.startedAtMs == 0L) toggles.startedAtMs = now
            toggles.toggleCount++
            toggles.lastToggleAtMs = now
            server.service.updateStatus("listening", "wireless server on port 5288")
        }

        @JvmStatic
        fun notifyStopped(server: WirelessServer) {
            // The window's socket is closed before it is let go, so none stays bound with no accept loop
            // (a stop that lands while the bind runs ends the window before its first accept).
            runCatching { server.serverSocket?.close() }
            server.serverSocket = null
            server.service.updateStatus("idle", "wireless server stopped")
        }
    }
}
