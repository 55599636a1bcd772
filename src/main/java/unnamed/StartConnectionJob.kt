/*
 * Picks one way to start or restart a projection connection, and the first branch that matches
 * wins. A session with a target runs a session task on another dispatcher. Otherwise, in order:
 * the fast path starts discovery, the usb route connects the monitor, the nearby route posts a try
 * task, native mode cycles the Bluetooth link, and any other case relaunches or restarts the
 * current transport.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.withContext

class StartConnectionJob(
        private val session: Disconnected,
        private val fastPath: Boolean,
        private val service: AapService,
        private val state: ValueHolder4,
        private val route: AudioSession) {
    suspend operator fun invoke() {
        // A target takes priority over fastPath and the route, so setting one skips every other
        // branch.
        if (session.target != null) {
            withContext(ag0.b, ServiceSessionTask(session, service, null))
        } else if (fastPath) {
            DiscoverySession.start(service.discovery, session, false, 2)
            // Status is read after the start call, so state holds whatever discovery reports right
            // after starting.
            state.value = service.discovery.status
        } else if (route.transportType() == "usb") {
            val monitor = service.projectionMonitor
            // An active monitor is left alone, so a second connect is never issued over a live
            // one.
            if (!monitor.active) {
                ProjectionMonitor.connect(monitor, false, session, null, 26)
            }
        } else if (route.transportType() == "nearby") {
            (service.transports.current as? WifiLauncher)?.nearbyLink?.let { link ->
                link.worker.post(TryHeadUnitTask(link, session.sessionId, 2))
            }
        } else if (service.transports.current?.mode() == ConnectionMode2.NATIVE) {
            // The flag is set before the teardown, and stays set even when the current transport
            // is not a BluetoothDeviceState.
            session.nativeRequested = true
            (service.transports.current as? BluetoothDeviceState)?.let { bt ->
                bt.connection?.shutdown(true)
                // The steps run in order: shut down, detach, register again, reopen, then reset.
                val manager = bt.manager
                manager.detach()
                manager.registry.register(bt)
                bt.connection?.reopen()
                bt.reset(false)
            }
        } else {
            val current = service.transports.current
            if (current is WifiLauncher) current.relaunch() else current?.restart()
        }
    }
}
