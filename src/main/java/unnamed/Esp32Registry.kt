/*
 * The ESP32 relay carrier that is running now, if any: its connection state, the carrier loop and
 * its job, and the relay session whose listener hears the carrier's frames. start makes the
 * carrier for a paired relay; everything is cleared when the carrier ends
 * (ConnectionRecoveryContinuation task 8).
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

object Esp32Registry {
    /** A relay session: the listener that the running carrier's frames go to. */
    class Session {
        @Volatile var listener: ((Any?) -> Any?)? = null
    }

    @JvmField
    val connectionState = AtomicReference<Any?>(null)

    @JvmField
    @Volatile
    var carrier: Esp32CarrierLoop? = null

    @JvmField
    @Volatile
    var session: Session? = null

    @JvmField
    @Volatile
    var carrierJob: Job? = null

    /**
     * Starts the carrier for the paired relay unless one runs. The relay's frames go to the loop's
     * handler (EspRelayFrameHandler); each time the phone opens Android Auto on the relay, the
     * native session (SessionBlock kind 12, the Wi-Fi join exchange) runs over the relayed stream
     * as over a Bluetooth link, its frames written to the relay (NetworkPayloadCodec kind 13) and
     * its route reported (kind 14).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun start(service: AapService) {
        if (carrier != null || !Esp32RelayManager.isRelayConfigured(service)) return
        val connection = service.nativeAa
        val loop = Esp32CarrierLoop(
            { channel ->
                if (!NativeAaConnection.isSessionActive(connection, channel)) {
                    SessionBlock(connection, channel, null, 12).invokeSuspend(Unit)
                }
            },
            { !service.destroyed && Esp32RelayManager.isRelayConfigured(service) },
            { service.session.isActive() },
            { connection.activeStreams == null },
            { WifiDirectState.advanceState(ConnectStage.PHONE_ANSWERED) },
            {},
            NetworkPayloadCodec(13) as (ByteArray) -> Boolean,
            NetworkPayloadCodec(14) as (Int) -> Unit,
        )
        val relaySession = Session().also { it.listener = loop.frameHandler }
        carrier = loop
        session = relaySession
        val listener: (Any?) -> Any? = { frame -> relaySession.listener?.invoke(frame) }
        Esp32RelayManager.INSTANCE.setListener(listener)
        carrierJob = CoroutineUtil.launch(2, Dispatchers.IO, service.scope, ConnectionRecoveryContinuation(loop, null, 8))
    }
}
