/*
 * Builds a log label of the form radio [address name] and suspends invoke until the responder
 * block completes.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the HFP responder for one radio socket on the IO dispatcher. */
class RadioLinkContinuation(
    private val connection: NativeAaConnection,
    private val socket: BluetoothSocket,
    private val address: String,
    private val deviceName: String,
    private val secure: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val label = "radio [" + address + ' ' + deviceName + ']'
        val useSecure = connection.resolveSecure(secure)
        // The responder object is the block that withContext runs, and it receives resolveSecure's
        // result rather than the raw secure flag.
        withContext(Dispatchers.IO) { HfpResponder.run(socket, label, connection, useSecure, null, true) }
    }
}
