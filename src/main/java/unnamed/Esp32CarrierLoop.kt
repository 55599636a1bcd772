/*
 * Polls for handshake requests and, when one is pending and predicateB allows it, runs one
 * handshake at a time over a reusable relay stream. requestAtMs is the shared request flag: zero
 * means nothing pending, and the loop, onTransportError and the predicateA branch all reset it.
 * close and onTransportError tear down the stream from outside the loop. Because of that,
 * runHandshake clears the stream field only if it still holds its own stream.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class Esp32CarrierLoop(
    private val onHandshake: suspend (HandshakeChannel) -> Unit,
    private val isEnabled: () -> Boolean,
    private val predicateA: () -> Boolean,
    private val predicateB: () -> Boolean,
    /** Run when the phone opens Android Auto on the relay (EspRelayFrameHandler, frame 36). */
    @JvmField val idleCheck: () -> Unit,
    private val retryPredicate: () -> Unit,
    @JvmField val outgoing: (ByteArray) -> Boolean,
    @JvmField val statusSink: (Int) -> Unit
) : CarrierRoute {
    /**
     * Read at the top of every pass, so after close the loop exits once the current delay or
     * handshake returns.
     */
    @Volatile
    var stop = false

    @Volatile
    var carrierJob: Job? = null

    @JvmField
    @Volatile
    var peerName: String? = null

    @JvmField
    var stream: RelayStream? = null
    var handshakes = 0
    @JvmField
    var frames = 0
    /** The relay manager's listener: the relay's frames and events for this loop. */
    val frameHandler: (Any?) -> Any? = EspRelayFrameHandler(this, 0)
    @JvmField
    val requestAtMs = AtomicLong(0L)

    override fun notifyWake(wake: Boolean) {
        AppLog.i("NativeAA: [ESP32] intentional wake \u2014 HFP_ON then AA_ENABLE; the phone opens Android Auto, then HFP_OFF returns calls to the phone.")
        Esp32RelayManager.INSTANCE.wakeAa(null)
    }

    override fun sendsWake(): Boolean {
        return true
    }

    override fun canRecover(): Boolean {
        return false
    }

    override fun close() {
        stop = true
        stream?.close()
        stream = null
    }

    fun onTransportError(reason: String) {
        AppLog.w("NativeAA: [ESP32] transport error (" + reason + ") \u2014 ending the handshake stream.")
        requestAtMs.set(0L)
        stream?.close()
        stream = null
    }

    suspend fun runCarrier() {
        // Stored so each pass can stop when the job is no longer active, even if stop was never
        // set.
        carrierJob = coroutineContext[Job]
        AppLog.i("NativeAA: [ESP32] carrier listening \u2014 RFCOMM is relayed over BLE write/indicate.")
        while (!stop && isEnabled()) {
            val job = carrierJob
            if (job != null && !job.isActive) {
                break
            }
            retryPredicate()
            // A request is pending but a session is already up: drop the request.
            if (requestAtMs.get() != 0L && predicateA()) {
                requestAtMs.set(0L)
                stream?.close()
                stream = null
                AppLog.i("NativeAA: [ESP32] the phone reopened Android Auto while a session is up; not starting another handshake.")
                continue
            }
            if (requestAtMs.get() != 0L && predicateB()) {
                // Claims the request atomically: if something reset it to zero after the check
                // above, getAndSet returns 0 and the pass restarts instead of starting a
                // handshake.
                if (requestAtMs.getAndSet(0L) == 0L) {
                    continue
                }
                runHandshake()
            } else {
                delay(200L)
            }
        }
        AppLog.i("NativeAA: [ESP32] carrier stopped after " + handshakes + " handshake(s), " + frames + " frame(s) from the phone.")
    }

    suspend fun runHandshake() {
        handshakes++
        var current = stream
        // A closed stream is never reused; a fresh RelayStream is made in its place.
        if (current != null && current.closed) {
            current = null
        }
        if (current == null) {
            current = RelayStream(outgoing)
            stream = current
        }
        val name = peerName
        AppLog.i(
            "NativeAA: [ESP32] the phone" + (if (name != null) " (" + name + ')' else "") +
                " opened Android Auto on the ESP32 relay \u2014 handshake #" + handshakes + '.'
        )
        statusSink(4)
        try {
            onHandshake(HandshakeChannel(peerName, 1, current))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Non-cancellation failures are only logged, so runCarrier goes on polling for the
            // next request.
            AppLog.w("NativeAA: [ESP32] handshake ended: " + e.javaClass.simpleName + ": " + e.message)
        } finally {
            current.close()
            // close or onTransportError may already have cleared or replaced the field, so only
            // this handshake's own stream is cleared.
            if (stream === current) {
                stream = null
            }
        }
    }
}
