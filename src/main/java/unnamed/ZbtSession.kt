/*
 * A session with the external Bluetooth (ZBT) module's daemon that carries Android Auto over the
 * module's Bluetooth link: start connects to 127.0.0.1:3152, greets the module and reads frames
 * until the session closes. Link-state frames go to SwitchedCallback, which records the state and
 * calls onConnected when a phone arrives; data frames go to ZbtDataHandler, which counts them and
 * calls onFirstBytes once. completion finishes when the session ends. run is how SessionCoroutine
 * opens it for a settled link attempt.
 */
package unnamed

import android.os.SystemClock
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
    /** Whether run may start the session; the attempt form sets it. */
    private var mayStart: () -> Boolean = { true }

    /**
     * The form SessionCoroutine runs once attempt [attempt] of [queue] has settled: the session
     * starts only if the wait settled on a reachable module, the queue is still on that attempt
     * and no module session is up yet. The session's own log tells of the phone and its bytes.
     */
    constructor(queue: LinkQueue, attempt: Int, snapshot: Snapshot3, settled: SettleState) : this({}, {}) {
        mayStart = {
            settled == SettleState.SETTLED && queue.active && queue.generation == attempt &&
                !CarrierStatus.isConnecting() && !CarrierStatus.isConnected() &&
                CarrierStatus.cachedResult(SystemClock.elapsedRealtime(), snapshot.decision.isIdentity()) == true
        }
    }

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

    /** Starts the session unless the attempt form's check stops it. */
    suspend fun run() {
        if (mayStart()) {
            start()
        } else {
            log("no module session for this attempt.")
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
