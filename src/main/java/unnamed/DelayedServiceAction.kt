/*
 * After 1.5 seconds, restarts the session and reconnects, each only if its flag is set and no
 * session has become active during the wait: the wireless server is started again, and USB is
 * checked as a reconnect (the body of RestartSessionCoroutine, for ArbiterListener.restartSession).
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

internal suspend fun runDelayedServiceAction(service: AapService, restartSession: Boolean, reconnect: Boolean) {
    delay(1500)
    if (!service.isSessionActive) {
        if (restartSession) service.startWireless()
        if (reconnect) SuspendingCaller.checkDevices(service.usbConnector, false, null, ConnectTrigger.RECONNECT, 0)
    }
}
