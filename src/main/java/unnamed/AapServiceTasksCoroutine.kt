/*
 * Delayed and long-running jobs for AapService; each suspend body waits, then reads or changes the
 * service's connection flags. The reset and heartbeat jobs lead to reconnect. The two collectors
 * send connection state and remote state to an AapServiceCollector told apart by index 0 or 1. The
 * network check and the refresh drive Wi-Fi discovery.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * After a second, drops the pending reset job; a ready or connected state clears
 * the disconnect timestamp, any other state triggers a reconnect.
 */
internal suspend fun aapServiceDelayedReset(service: AapService) {
    delay(1_000)
    // Cleared before the state is checked, so the service sees no pending reset while reconnect
    // runs.
    service.pendingResetJob = null
    val state = service.connectionManager().state.value
    if (state is ReadyState || state is Connected) {
        service.disconnectedSince = 0L
    } else {
        service.reconnect()
    }
}

/** Reconnects after a short delay. */
internal suspend fun aapServiceDelayedHeartbeat(service: AapService) {
    delay(1_500)
    service.reconnect()
}

/** Runs the connection manager's loop on the IO dispatcher. */
internal suspend fun aapServiceConnectionSetup(service: AapService) {
    val manager = service.connectionManager()
    // This call stays suspended for as long as loop runs.
    withContext(Dispatchers.IO) {
        manager.loop()
    }
}

internal suspend fun aapServiceCollectState(service: AapService) {
    service.connectionManager().state.collect(AapServiceCollector(service, 0))
}

internal suspend fun aapServiceCollectRemote(service: AapService) {
    service.connectionManager().remote.state.collect(AapServiceCollector(service, 1))
}

/** Refreshes the scanner after a delay unless the service is stopping. */
internal suspend fun aapServiceWaitAndRefresh(service: AapService) {
    delay(1500)
    if (!service.stopping) {
        // networkPinned is cleared only when no reconnect is pending.
        if (!service.reconnectPending) service.networkPinned = false
        ScanController.refresh(service.wifi, true, 6)
    }
}

/**
 * Once settled and neither connected nor projecting, kicks the discovery loop;
 * a kick refused because a scan is already in flight makes the next scan skip its wait.
 */
internal suspend fun aapServiceNetworkCheck(service: AapService) {
    delay(500)
    if (!service.connected && !service.isProjecting()) {
        // kick yields null when there is no discovery loop, false when a scan is already in
        // flight, and true otherwise.
        val running = service.wifi.scanner.discoveryLoop?.kick(false)
        when (running) {
            false -> {
                service.skipNextScanWait = true
                Log4.i("NetworkMonitor: a scan was already in flight; the next one will not wait")
            }
            null -> Log4.w("NetworkMonitor: no discovery loop to kick")
            true -> Unit
        }
    }
}

/** Once the run has lasted 30 s, the boot-loop strikes are cleared. */
internal suspend fun aapServiceBootLoopReset(service: AapService) {
    delay(30_000)
    Log4.i("AapService: This run has lasted 30s. Clearing the boot-loop strikes.")
    // If the scope is cancelled before 30 s pass, the stored strikes are kept.
    ByteValue.setStrikes(service, 0)
}
