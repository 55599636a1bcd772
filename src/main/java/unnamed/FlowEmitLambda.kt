/*
 * The projection service's tunnel handoff for a Nearby link (kind 2, the only kind, built by
 * WifiLauncher for its NearbyClient, with the launcher as target): it waits up to 10 s for the
 * phone's stream payload and starts the running service's projection session over it and the
 * tunnel's ModalOutputStream (mode 2), whose writes wait for NearbyClient to open the pipe back to
 * the phone. The session closes the tunnel, through that stream, when it ends.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class FlowEmitLambda(val target: Any, val completion: Continuation<*>?, val kind: Int) : UpTask {

    override suspend fun handOver(channel: NearbySocket, request: EndpointRequest) {
        val service = AapService.instance ?: throw IOException("the projection service is not running")
        val session = service.session
        val running = session.transport
        if (running != null && !running.closed) {
            throw HandoffSupersededException("a projection session is already running")
        }
        val input = withTimeoutOrNull(10_000L) {
            while (channel.inputStream == null && !channel.closed) delay(50L)
            channel.inputStream
        } ?: throw IOException("the phone's stream payload did not arrive")
        val output = ModalOutputStream(channel, 2)
        if (!session.start(input, output, output, "nearby " + request.endpointId)) {
            throw IOException("the projection handshake over the Nearby tunnel failed")
        }
    }
}
