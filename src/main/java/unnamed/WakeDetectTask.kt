/*
 * Replays a held wireless bring-up after a 1.5-second settle; a forced bring-up first waits out
 * any connection attempt in flight. The replay is dropped if a session came up. It becomes
 * unforced if an attempt is still in flight or a newer bring-up started after heldGeneration was
 * taken. A bring-up that is still forced is dropped while the current direct plan is mid-handshake
 * or awaiting its network; otherwise bringUp gets the final forced flag.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

internal suspend fun runWakeDetect(forced: Boolean, service: AapService, heldGeneration: Int) {
    delay(1500)
    while (true) {
        val busy = service.connectionMonitor().isSessionUp()
        val attemptInFlight =
            (service.connectionMonitor().attemptState.content as StateFlow<*>).value is AttemptInFlight
        // Unforced requests never wait; each pass suspends in StateWaits.awaitUntil and then
        // rechecks all three conditions.
        if (!forced || busy || !attemptInFlight) break
        // a forced bring-up waits until the connection attempt in flight has ended
        AppLog.info("WakeDetect: a connection attempt is in flight, so the held forced wireless bring-up waits for it to end")
        StateWaits.awaitUntil(service.connectionMonitor().attemptState, SmartwatchHealth(null))
    }
    // null means drop, false means an attempt is still in flight so the replay runs unforced, and
    // otherwise the original flag stands.
    val launchForced: Boolean? = when {
        service.connectionMonitor().isSessionUp() -> null
        (service.connectionMonitor().attemptState.content as StateFlow<*>).value is AttemptInFlight -> false
        else -> forced
    }
    // a bring-up started since the hold was taken makes the held one unforced
    val forcedFresh = launchForced == true && BringUpTracker.generation == heldGeneration
    if (launchForced == null) {
        AppLog.info("WakeDetect: a session came up during the settle, so the held wireless bring-up is dropped")
        return
    }
    if (launchForced == true && !forcedFresh) {
        AppLog.info("WakeDetect: a wireless bring-up started after the hold was taken, so the held one replays unforced")
    }
    val liveScan = service.wirelessLauncher.currentPlan
    val directPlan = liveScan as? DirectPlan
    val awaiting = directPlan?.isAwaitingNetwork()
    val isOffering = directPlan?.device?.isHandshakeInFlight()
    // Only a fresh forced bring-up can be blocked; plans that are not a DirectPlan give null for
    // both checks and never block.
    val blockingState = if (!forcedFresh) {
        null
    } else {
        when {
            isOffering == true -> "a handshake attempt is already in flight"
            awaiting == true -> "the network has been asked for and has not answered yet"
            else -> null
        }
    }
    if (blockingState != null) {
        AppLog.info("WakeDetect: the held wireless bring-up is dropped, because $blockingState")
        return
    }
    service.wirelessLauncher.bringUp(forcedFresh)
}
