/*
 * Packs three unrelated coroutine bodies into one class and picks the branch by a kind value fixed
 * by whichever constructor ran. Each constructor fills only the lateinit fields its own branch
 * reads, so a branch reading another constructor's field would throw
 * UninitializedPropertyAccessException. The USB branch checks ownership under the controller's
 * lock before any I/O, then opens a session and always tears the transport down afterwards. The
 * HFP branch polls on a two-second timer until the link or scope ends, and the AOAP branch
 * initializes only after preparation succeeds.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Three coroutine bodies sharing one class:
 * 0 claims a USB transport and opens a session on it,
 * 1 keeps an HFP link alive while the connection runs,
 * 2 prepares an AOAP device and initializes it.
 */
class AaConnectContinuation : suspend (CoroutineScope) -> Unit {
    /**
     * Fixed by the constructor used: 0 for the USB one, 1 for the HFP one, 2 for the AOAP one.
     */
    private val kind: Int
    private lateinit var deviceRecord: DeviceRecord
    private lateinit var usbManager: UsbManager
    private lateinit var usbDevice: UsbDevice
    private lateinit var serial: String
    private lateinit var readyState: UsbReadyState
    private lateinit var accessory: AccessoryInfo
    private lateinit var connection: NativeAaConnection
    private lateinit var socket: BluetoothSocket
    private lateinit var deviceName: String
    private var peer: Any? = null
    private lateinit var output: OutputStream
    private lateinit var controller: UsbAaController
    /**
     * Identity of this attempt, compared by reference with controller.pendingToken, so an equal
     * but distinct object still counts as replaced.
     */
    private var token: Any? = null
    private lateinit var gate: TransportGate
    private lateinit var candidate: UsbAccessoryConnection

    constructor(
        deviceRecord: DeviceRecord,
        usbManager: UsbManager,
        usbDevice: UsbDevice,
        serial: String,
        readyState: UsbReadyState,
        accessory: AccessoryInfo
    ) {
        kind = 2
        this.deviceRecord = deviceRecord
        this.usbManager = usbManager
        this.usbDevice = usbDevice
        this.serial = serial
        this.readyState = readyState
        this.accessory = accessory
    }

    @OptIn(InternalCoroutinesApi::class)
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val job = coroutineContext[Job]
                // The cancellation, token and state checks and the claim all run while
                // controller.lock is held, so no other holder of that lock can change the token or
                // state between them; the returns inside leave invoke entirely.
                val transport = synchronized(controller.lock) {
                    if (job != null && !job.isActive) throw job.getCancellationException()
                    // A newer attempt has replaced this one.
                    if (controller.pendingToken !== token) return
                    if (controller.state.value is UsbReadyState || controller.state.value is UsbRetryState) {
                        var claimed: UsbAccessoryConnection? = null
                        // claimed stays null unless update runs the lambda, and a null result ends
                        // the branch through the elvis return below.
                        gate.update { claimed = candidate }
                        claimed
                    } else {
                        return
                    }
                } ?: return
                controller.reconnectPending = false
                try {
                    UsbAaController.openSession(controller, usbDevice, null, token, transport, gate, 2)
                } finally {
                    // Runs whether openSession returns or throws, so the claimed transport is
                    // disconnected on every exit path, including cancellation.
                    UsbAaController.disconnect(controller, transport)
                }
            }
            1 -> {
                try {
                    // Checked before each send, so the loop ends within about 2000 ms of the
                    // connection stopping, the scope cancelling or the socket disconnecting;
                    // cancellation during delay exits at once.
                    while (connection.isRunning && scope.isActive && socket.isConnected) {
                        HfpResponder.sendCommands(peer, deviceName, output, listOf("AT+CIND?" + "\r"))
                        delay(2000L)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.d("NativeAA: HFP keepalive ended (" + deviceName + "): " + e.message)
                }
            }
            else -> {
                if (deviceRecord.prepareAoapDevice(usbManager, usbDevice, serial, readyState, accessory)) {
                    DeviceRecord.initializeDevice(deviceRecord, usbDevice, accessory, readyState, 2)
                }
            }
        }
    }

    constructor(
        connection: NativeAaConnection,
        socket: BluetoothSocket,
        deviceName: String,
        peer: Any?,
        output: OutputStream
    ) {
        kind = 1
        this.connection = connection
        this.socket = socket
        this.deviceName = deviceName
        this.peer = peer
        this.output = output
    }

    constructor(
        controller: UsbAaController,
        usbDevice: UsbDevice,
        token: Any?,
        gate: TransportGate,
        candidate: UsbAccessoryConnection
    ) {
        kind = 0
        this.controller = controller
        this.usbDevice = usbDevice
        this.token = token
        this.gate = gate
        this.candidate = candidate
    }
}
