/*
 * A session with the external Bluetooth (ZBT) module's daemon that carries Android Auto over the
 * module's Bluetooth link: start connects to 127.0.0.1:3152, greets the module and reads frames
 * until the session closes. Link-state frames go to SwitchedCallback, which records the state and
 * calls onConnected when a phone arrives; data frames go to ZbtDataHandler, which counts them and
 * calls onFirstBytes once. completion finishes when the session ends.
 */
package unnamed

import java.net.Socket
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ZbtSession(
    @JvmField val onConnected: () -> Unit,
    @JvmField val onFirstBytes: () -> Unit,
) {
    @JvmField val lock = Any()
    @JvmField @Volatile var current: ZbtChannel? = null
    @JvmField @Volatile var closed = false
    @JvmField var rxCount = 0
    @JvmField var receivedPackets = 0
    @JvmField @Volatile var latestState: LinkState? = null
    val completion = CompletableDeferred<Unit>()
    val events = ArrayList<String>()

    fun reportEvent(event: String) {
        synchronized(lock) {
            if (events.size >= 20) events.removeAt(0)
            events.add(event)
        }
    }

    fun log(message: String) {
        AppLog.i("NativeAA: [ZBT] $message")
    }

    /** Whether the module currently reports a phone on the link. */
    fun readFlag(): Boolean = current?.phoneConnected == true

    suspend fun start() {
        CarrierStatus.sessionOpening = true
        try {
            withContext(Dispatchers.IO) {
                val socket: Socket = ZbtGreeting.connect()
                val channel = ZbtChannel()
                val transport = object : Transport() {
                    override fun close() = socket.close()
                }
                val bytes = ZbtByteChannel(
                    socket.getInputStream(), socket.getOutputStream(),
                    SwitchedCallback(3, this@ZbtSession, channel), ZbtDataHandler(0, this@ZbtSession, channel),
                    transport, true,
                )
                channel.bytes = bytes
                synchronized(lock) { current = channel }
                CarrierStatus.sessionOpening = false
                CarrierStatus.sessionLive = true
                log("connected to the module; greeting it.")
                bytes.send(ZbtGreeting.HELLO, ByteArray(0))
                while (isActive && !closed && !bytes.closed) {
                    bytes.readFrame(Long.MAX_VALUE) { isActive && !closed }
                }
                log("session ended: ${bytes.closeReason}")
                bytes.close()
            }
        } finally {
            synchronized(lock) {
                closed = true
                current = null
            }
            CarrierStatus.sessionOpening = false
            CarrierStatus.sessionLive = false
            completion.complete(Unit)
        }
    }

    fun close() {
        val channel = synchronized(lock) {
            closed = true
            current
        }
        channel?.bytes?.close()
    }
}
