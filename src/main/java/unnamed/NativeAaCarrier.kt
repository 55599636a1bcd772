/*
 * Runs a reconnect loop that waits for a native local socket file, connects to it, runs a supplied
 * handshake on each connection and then pauses before dialing again. Gate lambdas are polled every
 * pass: dialing happens only with the carrier open and enabled, no network, Wi-Fi and audio off,
 * and isWifi true. The watch loop and close share the socket, closed and wakeRequested fields,
 * which are volatile so close and notifyWake can act from other threads. execute must run
 * first so the loop can see its own coroutine's job.
 */
package unnamed

import android.net.LocalSocket
import android.os.SystemClock
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Keeps dialing the native AA local socket at [socketPath] and hands each
 * connection to [handshake].
 *
 * A cancelled handshake ends the watch loop only when the carrier was closed
 * or its own coroutine is no longer active; otherwise the carrier keeps
 * watching. [close] shuts the current socket, and `notifyWake(true)` makes
 * [waitUntil] return early so the watch loop reacts without waiting out the
 * timer.
 */
class NativeAaCarrier(
    private val socketPath: String,
    /** Handshake run on each opened connection; the socket is closed once it returns or fails. */
    private val handshake: suspend (SocketLink) -> Unit,
    /** Master switch; the carrier runs while this returns true. */
    private val isEnabled: () -> Boolean,
    /** Dialing happens only while this returns false. */
    private val hasNetwork: () -> Boolean,
    /** Dialing happens only while this returns false. */
    private val isWifiOn: () -> Boolean,
    /** Dialing happens only while this returns false. */
    private val isAudioOn: () -> Boolean,
    /** Dialing happens only while this returns true. */
    private val isWifi: () -> Boolean,
    /** Notified when a socket connects. */
    private val onConnected: () -> Unit,
    /** Sets the pause after a connection: up to 1 waits 3s, below 5 waits 30s, else 120s. */
    private val attemptLimit: () -> Int,
) : CarrierRoute {

    /**
     * This route never asks to be recovered.
     */
    override fun canRecover(): Boolean = false

    /**
     * This route never sends a wake of its own.
     */
    override fun sendsWake(): Boolean = false

    /** Set by [close]; stops the watch loop. */
    @Volatile private var closed = false

    /** The socket of the current connection. */
    @Volatile private var socket: LocalSocket? = null

    /** This run's job; [shouldWatch] stops once it is no longer active. */
    @Volatile private var carrierJob: Job? = null

    /** Set by notifyWake(true); makes [waitUntil] return early. Cleared before each dial. */
    @Volatile private var wakeRequested = false

    /** Successful connects; logged when the carrier stops. */
    private var attempts = 0

    /** Consecutive failed connects; drives the connect backoff. */
    private var failures = 0

    /** Set once the no-wake line has been logged. */
    @Volatile private var noWakeLogged = false

    /**
     * Logs a notice once per instance; only a true wake sets the flag, and a false one leaves an
     * earlier request in place.
     */
    override fun notifyWake(wake: Boolean) {
        if (!noWakeLogged) {
            noWakeLogged = true
            AppLog.info("NativeAA: [ZJ] this route sends no wake; the module brings the phone's link up by itself.")
        }
        if (wake) wakeRequested = true
    }

    /**
     * Records the calling coroutine's job so shouldWatch and waitUntil stop once that job is
     * cancelled; the finally block logs the count even when the loop ends by cancellation.
     */
    suspend fun execute() {
        carrierJob = coroutineContext[Job.Key]
        AppLog.info("NativeAA: [ZJ] Carrier started, watching $socketPath")
        try {
            watchCarrier()
        } finally {
            AppLog.info("NativeAA: [ZJ] Carrier stopped after $attempts attempts.")
        }
    }

    /**
     * The watch loop: dials while the gates allow it, runs the handshake on each
     * connection and pauses between attempts. Returns once [shouldWatch] fails.
     */
    suspend fun watchCarrier() {
        // Set once the missing socket gets logged so it does not repeat every 2s.
        var socketMissingLogged = false
        while (true) {
            val watching = shouldWatch()
            val network = hasNetwork()
            val wifiOn = isWifiOn()
            val audioOn = isAudioOn()
            val wifi = isWifi()
            // STOP is checked first, so a closed or disabled carrier returns even while the dial
            // gates hold; any gate mismatch polls again after 2s.
            val step = when {
                !watching -> WatchStep.STOP
                !network && !wifiOn && !audioOn && wifi -> WatchStep.DIAL
                else -> WatchStep.WAIT
            }
            when (step) {
                WatchStep.STOP -> return
                WatchStep.WAIT -> {
                    delay(2000L)
                    continue
                }
                WatchStep.DIAL -> Unit
            }
            // Clearing here means a wake that arrived while idle cannot cut short the backoff or
            // post-connection pause of this attempt.
            wakeRequested = false  // no wake captured yet for this attempt
            val path = socketPath
            val file = File(path)
            // Only the socket file's existence is checked; failures is left untouched, so the
            // backoff does not grow while the file is absent.
            if (!file.exists()) {
                if (!socketMissingLogged) {
                    AppLog.warn("NativeAA: [ZJ] Socket $path does not exist yet. Waiting...")
                    socketMissingLogged = true
                }
                delay(2000L) // a missing socket does not count as a failed connect
                continue
            }
            socketMissingLogged = false
            // The connect result carries the socket, or the outcome and cause of the failure.
            val connect = ConnectionArbiter.connectLocalSocket(path)
            val s = connect.socket
            if (s == null) {
                // The shift uses the count before the increment, capped at 6: the 1st failure
                // waits 3000ms, the 2nd 6000ms, the 3rd 12000ms, the 4th 24000ms, and from the 5th
                // on 48000ms or more is clamped to 30000ms.
                val backoff = min(3_000L shl (failures++).coerceIn(0, 6), 30_000L)
                val reason = "NativeAA: [ZJ] connect to $path failed " +
                    "(${connect.outcome}: ${connect.label}); next try in ${backoff}ms"
                if (failures == 1) { // the first failure logs at info, repeats at debug
                    AppLog.info(reason)
                } else {
                    AppLog.debug(reason)
                }
                waitUntil(backoff)
                continue
            }
            // One success resets the backoff, so the next failure waits 3000ms again.
            failures = 0
            attempts++
            socket = s
            AppLog.info("NativeAA: [ZJ] Connected to $path (attempt #$attempts)")
            onConnected()
            // A failed handshake only ends this connection; a cancellation is rethrown
            // unless the carrier is still open and its own coroutine still active.
            try {
                handshake(SocketLink(s))
            } catch (e: CancellationException) {
                // close sets closed before shutting the socket, so a cancellation caused by close
                // is rethrown and ends the loop.
                if (closed || !coroutineContext.isActive) {
                    throw e
                }
                AppLog.info("NativeAA: [ZJ] handshake was cancelled; the carrier keeps watching for the next drive.")
            } catch (e: Exception) {
                AppLog.warn("NativeAA: [ZJ] handshake ended with ${e.javaClass.simpleName}: ${e.message}")
            } finally {
                // Runs after either catch path and after a rethrow, so the connection is always
                // shut and the socket field cleared.
                closeSocket(s)
            }
            // The pause before the next dial grows with attemptLimit.
            val attempts = attemptLimit()
            val wait = when {
                attempts <= 1 -> 3_000L
                attempts < 5 -> max(3_000L, 30_000L)
                else -> max(3_000L, 120_000L)
            }
            waitUntil(wait)
        }
    }

    /**
     * Leaves the socket field set; the loop's finally clears it through closeSocket once the
     * handshake returns.
     */
    override fun close() {
        closed = true
        socket?.let {
            runCatching { it.shutdownInput() }
            runCatching { it.shutdownOutput() }
            runCatching { it.close() }
        }
    }

    /**
     * Each shutdown and close step is wrapped separately, so a failure in one step does not skip
     * the remaining steps.
     */
    private fun closeSocket(s: LocalSocket) {
        runCatching { s.shutdownInput() }
        runCatching { s.shutdownOutput() }
        runCatching { s.close() }
        socket = null
    }

    /** true while close did not happen, the master switch is on and this run's scope lives. */
    fun shouldWatch(): Boolean =
        !closed && isEnabled() && carrierJob?.isActive != false

    /**
     * Sleeps up to [ms] in ticks of at most 250ms. A wake request, close or the
     * stopped run end the poll early, shortening the wake's latency to within one tick.
     */
    suspend fun waitUntil(ms: Long) {
        // elapsedRealtime is used because it keeps counting during deep sleep and cannot be moved
        // by wall-clock changes.
        val deadline = SystemClock.elapsedRealtime() + ms
        // Each tick checks the loop conditions again, so close, a disabled switch or a wake ends
        // the wait within 250ms.
        while (shouldWatch() && !wakeRequested && SystemClock.elapsedRealtime() < deadline) {
            // A remainder instead of a fixed 250ms: no tick ever overshoots
            // the deadline, and 250ms stays the upper bound per wait.
            val remaining = deadline - SystemClock.elapsedRealtime()
            // If the deadline passes between the check and this line, max keeps the delay at 1ms
            // instead of zero or negative; for example, 100ms remaining gives a 100ms tick.
            delay(min(250L, max(1L, remaining)))
        }
    }
}
