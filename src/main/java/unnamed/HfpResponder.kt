/*
 * Sends HFP AT strings to the phone and runs the responder loop for one socket. sendCommands
 * writes all given strings under a lock and flushes once, and the responder loop and its
 * keep-alive both use it with the same lock object. run opens the socket streams, runs the loop
 * inside coroutineScope so the keep-alive is a child of it, rethrows cancellation, logs other
 * failures, and closes the socket on exit unless told not to.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope

internal object HfpResponder {

    fun sendCommands(lock: Any, deviceName: String, output: OutputStream, commands: List<String>) {
        if (commands.isEmpty()) return
        // The lock keeps one batch of strings together when another coroutine writes to the same
        // stream.
        synchronized(lock) {
            commands.forEach { cmd ->
                val bytes = cmd.toByteArray(Charsets.UTF_8)
                output.write(bytes)
            }
            output.flush()
        }
        // Trims the CR LF framing from each string and joins them with "|" for one log line.
        val summary = commands.joinToString("|") { it.trim() }
        AppLog.debug("NativeAA: HFP TX ($deviceName): $summary")
    }

    /**
     * A minimal, persistent Hands-Free Unit responder.
     * This handles the AT command handshake. It does NOT route audio.
     */
    suspend fun run(socket: BluetoothSocket, deviceName: String, session: NativeAaConnection, initiator: Boolean, stateListener: ((HfpState) -> Unit)? = null, closeSocketOnExit: Boolean = true) {
        try {
            val input = socket.inputStream
            val output = socket.outputStream
            val buffer = ByteArray(1024)
            // One lock object per connection, handed to the loop so replies and keep-alive writes
            // share it.
            val writeLock = Any()
            AppLog.info("NativeAA: HFP responder active for $deviceName")
            coroutineScope {
                runHfpResponderLoop(initiator, stateListener, session, socket, input, buffer, deviceName, writeLock, output)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops; the finally block
            // runs either way.
            throw e
        } catch (e: Exception) {
            // Other errors, such as a dropped socket, are only logged and the responder returns
            // normally.
            AppLog.debug("NativeAA: HFP responder error ($deviceName): ${e.message}")
        } finally {
            // Passing false leaves the socket open for the caller to reuse or close.
            if (closeSocketOnExit) {
                session.closeSocket(socket)
                AppLog.info("NativeAA: HFP socket for ${socket.remoteDevice.address} closed.")
            }
        }
    }
}
