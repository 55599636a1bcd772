/*
 * The projection service's delayed jobs, by kind. Kind 1 is the Bluetooth auto-disconnect that
 * ConnectionEventReceiver arms (first: the delay, client: the service, endpoint: the address gone
 * away): disconnectForBluetooth. Kind 2 is the reconnect to the last Nearby phone (launched by
 * DeferredAction3 once discovery restarted): it waits up to 30 s for an endpoint named like the
 * client's target to be discovered, then connects to it, unless a newer reconnect request has
 * replaced this one meanwhile. endpoint is the endpoint that was active when the request came.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class AapServiceCoroutine(
    val requestId: Long,
    val client: Any,
    val endpoint: Any?,
    val completion: Continuation<*>?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 1) {
            (client as AapService).disconnectForBluetooth(endpoint as String, requestId)
            return
        }
        val client = client as NearbyClient
        val name = client.targetName ?: return
        val found = withTimeoutOrNull(30_000L) {
            NearbyClient.endpoints.first { list -> list.any { it.endpointName == name } }
        }?.first { it.endpointName == name }
        if (client.targetRequestId != requestId) return
        if (found == null) {
            AppLog.info("NearbyManager: $name was not found again; giving up the reconnect")
        } else {
            AppLog.info("NearbyManager: found $name again; reconnecting")
            client.connect(found.endpointId)
        }
    }
}
