/*
 * After 1.5 seconds, restarts the session and reconnects, each only if its flag is set and no
 * session has become active during the wait.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

internal suspend fun runDelayedServiceAction(service: AapService, restartSession: Boolean, reconnect: Boolean) {
    delay(1500)
    if (!service.sessionActive) {
        if (restartSession) service.restartSession()
        if (reconnect) service.connector.reconnect()
    }
}
