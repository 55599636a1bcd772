/*
 * Connects the RFCOMM socket that NativeAaLink dialled and, like an accepted socket on the
 * listener, starts the native handshake on it in the connection's scope. A failed connect is
 * logged and leaves the link without a session.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class RadioConnectTask(
    private val socket: BluetoothSocket,
    private val label: String,
    private val secure: Boolean,
    private val link: NativeAaLink,
    private val preferred: Boolean,
    private val extra: Any?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            socket.connect()
        } catch (e: Exception) {
            // IOException when the phone does not answer, SecurityException without permission.
            AppLog.warn("NativeAA: dialling the phone on $label failed: ${e.message}")
            try {
                socket.close()
            } catch (ignored: IOException) {
            }
            return
        }
        AppLog.info("NativeAA: connected to the phone on $label" + (if (preferred) " (saved phone)" else ""))
        link.session = socket
        val connection = link.connection
        val streams = UsbStreams(socket, label)
        if (!NativeAaConnection.isSessionActive(connection, streams)) {
            WifiDirectState.advanceState(ConnectStage.PHONE_ANSWERED)
            CoroutineUtil.launch(2, ProjectionUtils.mergeFrom(Dispatchers.IO, CoroutineName("NativeAa-Handshake-" + socket.remoteDevice.address)),
                connection.scope, SessionBlock(connection, streams, null, 12))
        }
    }
}
