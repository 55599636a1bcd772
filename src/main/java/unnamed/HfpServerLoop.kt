/*
 * Opens a Bluetooth server socket for one device and role, then loops on blocking accept calls
 * while device.running is set and the scope stays active. Each connection goes to
 * NativeAaConnection.handleConnection and gets the HFP responder (RadioLinkContinuation) launched
 * in device.scope on the io dispatcher. Opening the socket is the only suspension, so the whole accept loop runs inside that
 * one resume. Any exception ends the loop and is logged as an error or as a clean close, depending
 * on device.running.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Accepts connections on a secondary HFP server socket and starts a responder for each one.
class HfpServerLoop(
    val device: NativeAaConnection,
    val adapter: BluetoothAdapter,
    val deviceName: String,
    val role: String,
    val secure: Boolean,
    completion: Continuation<Any?>?
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0
    /**
     * Holds the CoroutineScope passed to create; invokeSuspend reads it on every entry and uses it to
     * check isActive between accepts.
     */
    var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST") val completion = completion as Continuation<Any?>
        val loop = HfpServerLoop(device, adapter, deviceName, role, secure, completion)
        loop.scope = value
        return loop
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<Any?>) as HfpServerLoop).doResume(Unit)
    }

    override fun doResume(result: Any?): Any? {
        val unit = Unit
        val scope = this.scope as CoroutineScope
        val suspended = COROUTINE_SUSPENDED
        var value = result
        when (label) {
            0 -> {
                ResultChecks.throwOnFailure(value)
                // With deviceName X and role Y the description is 'X' Y, while the label given to
                // handleConnection below drops the quotes: X Y.
                val description = "'" + deviceName + "' " + role
                this.scope = scope
                label = 1
                value = NativeAaConnection.openServerSocket(device, adapter, description, this)
                if (value === suspended) {
                    return suspended
                }
            }
            1 -> ResultChecks.throwOnFailure(value)
            else -> {
                StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val serverSocket = value as BluetoothServerSocket?
        if (serverSocket != null) {
            try {
                // Registered before the loop; running and isActive are only rechecked after accept
                // returns, so a blocked accept ends only by returning or throwing.
                device.secondarySockets.add(serverSocket)
                while (device.running && CoroutineUtil.isActive(scope)) {
                    val socket: BluetoothSocket? = serverSocket.accept()
                    if (socket != null) {
                        NativeAaConnection.handleConnection(device, socket, "$deviceName $role")
                        val scope1 = device.scope
                        val dispatcher = Dispatchers.IO
                        // The remote address goes into the coroutine name, for example
                        // NativeAa-HfpResponder- followed by that address.
                        val name = CoroutineName("NativeAa-HfpResponder-" + socket.remoteDevice.address)
                        val responder = RadioLinkContinuation(device, socket, socket.remoteDevice.address, "$deviceName $role", secure)
                        scope1.launch(ProjectionUtils.combine(dispatcher, name)) { responder(this) }
                    }
                }
            } catch (e: Exception) {
                if (device.running) {
                    AppLog.error("NativeAA: Secondary HFP server error ['$deviceName' $role]: ${e.message}", e)
                } else {
                    AppLog.info("NativeAA: Secondary HFP server closed cleanly ['$deviceName' $role].")
                }
            }
        }
        return unit
    }
}
