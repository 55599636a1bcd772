/*
 * Holds two delayed checks that end a teardown still stuck after its timeout. Each check compares
 * the session id captured when it was scheduled with the current one. A newer session started in
 * the meantime is therefore left untouched. The service check waits 60 s and the wifi-scan check
 * waits 30 s.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay
import rikka.shizuku.Shizuku

object ExternalPowerWatchdog {

    /**
     * Waits 60 s; if the session [scheduledSessionId] is still ending without
     * having reached the stand-down, drops it and clears its flags.
     */
    suspend fun arm(service: AapService, scheduledSessionId: Int) {
        delay(60000L)
        // Reading the flags and clearing the target happen together under sessionLock, so a
        // concurrent session change cannot slip in between them.
        val stuck = synchronized(service.sessionLock) {
            val ending = service.sessionEnding
            val standDown = service.standDownReached
            val sameSession = scheduledSessionId == service.sessionId
            val externalPowerStuck = ending && !standDown && sameSession
            // The reason and target are cleared only while the pending reason is still the
            // external-power one, but the flags below are reset for any stuck session.
            if (externalPowerStuck && service.pendingStopReason == "external-power disconnect") {
                service.pendingStopReason = null
                service.currentConnectTarget = null
            }
            if (externalPowerStuck) {
                service.disconnectRequested = false
                service.stopRequested = false
            }
            externalPowerStuck
        }
        if (stuck) {
            AppLog.w("AapService: external-power disconnect: the session end never reached the stand-down in 60000ms; dropping it.")
            service.refreshState()
        }
    }

    /**
     * [WifiScanManager] variant: waits 30 s; if the bind attempt [scheduledSessionId] is still
     * in progress with no service connected, ends it and sets the scan state to RECOVERY or FAILED
     * depending on the journal.
     */
    suspend fun arm(scheduledSessionId: Int) {
        delay(30000L)
        if (scheduledSessionId == WifiScanManager.generation && WifiScanManager.working && WifiScanManager.shizukuService == null) {
            WifiScanManager.working = false
            // The scan is switched off before the state is published, and a failure there still
            // lets the state update run.
            try {
                Shizuku.unbindUserService(WifiScanManager.serviceConnection.value as Shizuku.UserServiceArgs, WifiScanManager.serviceCallback, false)
            } catch (e: Throwable) {
                // Failures here are ignored; the state is updated regardless.
            }
            val newState = if (WifiScanManager.journal.isRecoveryPending()) OutputKind.RECOVERY else OutputKind.FAILED
            WifiScanManager.state.value = newState
        }
    }
}
