/*
 * Closes a client socket that the wireless server turned away (kind 0: a session is already up,
 * kind 1: the user-exit cooldown is running); a failed close is only logged.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ClientCloseTask(private val socket: Socket, completion: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            socket.close()
        } catch (e: IOException) {
            Log4.warn("WirelessServer: closing the " + (if (kind == 0) "extra" else "cooled-down") + " client failed: " + e.message)
        }
    }
}
