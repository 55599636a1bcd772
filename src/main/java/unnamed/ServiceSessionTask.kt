/*
 * Builds and runs a settings restart scope from the session, the service's current status and the
 * app settings, with a label naming the route. It can also connect to the session's server address
 * or collect connection state.
 */
package unnamed

import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.coroutineScope

internal class ServiceSessionTask(
    private val service: AapService,
    private val session: Disconnected,
) {

    suspend fun buildRequest() {
        val settings = ServiceContainer.from(service).settings

        val selfHosted = session.selfHosted
        val current = ValueHolder4()
        current.value = service.sessionStatus.current

        // The checks run in order: a self-hosted session beats a server address, which beats the
        // usb and nearby modes. Otherwise the active hotspot link's description is used, which
        // gives the string "null" when there is no link.
        val label = when {
            selfHosted -> "Self"
            session.serverAddress != null -> "Server"
            settings.connectionMode() == "usb" -> "USB"
            settings.connectionMode() == "nearby" -> "Nearby"
            else -> service.hotspotManager.activeLink?.describe().toString()
        }

        // Time left until the session deadline; it is negative once the deadline has passed.
        val remainingMs = session.deadline - SystemClock.elapsedRealtime()

        val gate = DeferredAction(session, service, current, 1)
        val route = ServiceAction(session, selfHosted, service, current, settings, null)
        val fallback = FallbackAction(selfHosted, service, current, settings, 0)
        val waitStep = SessionWait(service, session, null, 0)
        val onRestart = ConditionSupplier(5, service, session)
        coroutineScope(
            SettingsRestartScope(gate, label, route, onRestart, remainingMs, waitStep, fallback, null)
        )
    }

    suspend fun runSession() {
        // A null server address throws here; the pair must hold a String host and a Number port,
        // or the casts throw.
        val address = session.serverAddress!!
        val host = address.first as String
        val port = (address.second as Number).toInt()

        if (!service.isStopping) {
            val controller = service.connectionController()
            controller.connect(host, port, session)
        }
    }

    suspend fun collectState() {
        service.connectionController().connectionState.collect(DeferredActionBlock(2, service, session))
    }
}
