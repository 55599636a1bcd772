/*
 * Keeps an established hands-free link alive: asks the phone for its indicators every two seconds
 * while the connection runs and the socket stays up, and on each beat runs the wake check, which
 * may drop the link to wake a phone that has not started Android Auto. Shares the responder's
 * write lock.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runHfpKeepAlive(
    connection: NativeAaConnection,
    socket: BluetoothSocket,
    deviceName: String,
    writeLock: Any,
    output: OutputStream
) {
    try {
        while (connection.isRunning && isActive && socket.isConnected) {
            HfpResponder.sendCommands(writeLock, deviceName, output, listOf("AT+CIND?" + "\r"))
            // Each beat runs the wake check on the link (NativeAaHandshakeManager.wakeOverLink).
            if (connection is NativeAaHandshakeManager && connection.wakeOverLink(socket)) break
            delay(2000L)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.debug("NativeAA: HFP keepalive ended ($deviceName): ${e.message}")
    }
}
