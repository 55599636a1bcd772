/*
 * Keeps the Wi-Fi scan setting, changed through a Shizuku service, in line with whether scans
 * should be paused, running one pass after another while WifiScanControl.resyncRequested is set.
 * Each pass reads the journaled pause request on the IO dispatcher. It undoes the request when it
 * no longer matches the running pause, restores it if the setting was changed elsewhere, renews
 * old mode 4 leases, and then applies a new pause when one is wanted. All shared state lives in
 * WifiScanControl flags. The journal is written before a pause and cleared only after a restore,
 * so an interrupted pause leaves a request to undo.
 */
package unnamed

import android.os.Build
import android.os.SystemClock
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanControlLoop : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is cleared at the top so that a resync raised during the pass, here or
        // elsewhere, causes another pass. A missing service ends the loop at once.
        while (WifiScanControl.resyncRequested) {
            WifiScanControl.resyncRequested = false
            val holder = WifiScanControl.shizukuService ?: return
            try {
                // This is captured before any work so that the end of the pass can tell whether
                // the wish to pause flipped meanwhile.
                val wasEnabled = WifiScanControl.shouldPauseScans()
                val request = withContext(Dispatchers.IO) { WifiScanControl.journal.read() }

                // A journaled request is undone unless it still describes the running pause
                if (request != null &&
                    !(WifiScanControl.recoveryRequested && wasEnabled &&
                        WifiScanControl.detectMode() == request.mode)
                ) {
                    WifiScanControl.state.value = ScanState.WORKING
                    val generation = WifiScanControl.serverGeneration()
                    var restore = true
                    // Mode 2 skips the generation comparison. For other modes a journaled
                    // generation of 3 against a server generation of 4 gives restore = false, yet
                    // the journal is still cleared below.
                    if (request.mode != 2) {
                        require(request.generation >= 0 && generation >= 0)
                        // A request from an older server generation is dropped without restoring
                        restore = request.generation == generation
                    }
                    if (restore) {
                        val restored = withContext(Dispatchers.IO) { holder.restore(request) }
                        check(restored)
                    }
                    // Fails the pass if the service was replaced during the IO call, so a journal
                    // entry is not cleared on behalf of a different service.
                    check(holder === WifiScanControl.shizukuService)
                    withContext(Dispatchers.IO) { WifiScanControl.journal.clear() }
                    WifiScanControl.recoveryRequested = false
                    WifiScanControl.retryDelayMs = 5000L
                    AppLog.i("Wi-Fi scan control: lease released")
                }

                // The setting was changed behind our back: restore and stop holding the lease
                if (WifiScanControl.recoveryRequested && request != null &&
                    (request.mode == 1 || request.mode == 2)
                ) {
                    val current = withContext(Dispatchers.IO) { holder.readSetting(request.mode) }
                    // A nonzero reading is taken to mean the paused value no longer holds. Setting
                    // settingsChanged after the restore keeps the pause step below from running in
                    // this pass.
                    if (current != 0) {
                        val restored = withContext(Dispatchers.IO) { holder.restore(request) }
                        check(restored)
                        check(holder === WifiScanControl.shizukuService)
                        withContext(Dispatchers.IO) { WifiScanControl.journal.clear() }
                        WifiScanControl.recoveryRequested = false
                        WifiScanControl.settingsChanged = true
                    }
                }

                // Mode 4 leases are renewed once they are older than five minutes
                if (WifiScanControl.recoveryRequested && request != null &&
                    WifiScanControl.shouldPauseScans()
                ) {
                    val mode = WifiScanControl.detectMode()
                    if (mode == request.mode) {
                        val stamp = WifiScanControl.lastRefresh
                        val id = request.id
                        val now = SystemClock.elapsedRealtime()
                        // The stamp only counts when it carries this request's id. A stamp at
                        // 100000 ms and now at 400000 ms differ by 300000, so the lease is renewed
                        // and restamped.
                        if (request.mode == 4 && (stamp.key as String?) == id &&
                            now - stamp.time >= 300000L
                        ) {
                            val renewed = withContext(Dispatchers.IO) { holder.renew(request) }
                            check(renewed)
                            check(holder === WifiScanControl.shizukuService)
                            val renewedStamp = WifiScanControl.lastRefresh
                            val renewedId = request.id
                            val renewedAt = SystemClock.elapsedRealtime()
                            renewedStamp.key = renewedId
                            renewedStamp.time = renewedAt
                        }
                    }
                }

                if (wasEnabled && !WifiScanControl.recoveryRequested && !WifiScanControl.settingsChanged) {
                    val mode = WifiScanControl.detectMode()
                    if (mode == 0) {
                        WifiScanControl.state.value = ScanState.UNSUPPORTED
                        // continue returns to the loop condition, so the loop ends unless a resync
                        // was requested meanwhile.
                        continue
                    }
                    WifiScanControl.state.value = ScanState.WORKING
                    val current = withContext(Dispatchers.IO) { holder.readSetting(mode) }
                    // Modes 1 and 2 must read 0 or 1, and modes 3 and 4 must read -1. Any other
                    // value fails the check below and lands in the catch.
                    val valid = if (mode == 1 || mode == 2) {
                        current in 0..1
                    } else {
                        (mode == 3 || mode == 4) && current == -1
                    }
                    check(holder === WifiScanControl.shizukuService && valid)
                    // If the wish to pause flipped off while the setting was read, another pass is
                    // queued instead of pausing.
                    if (!WifiScanControl.shouldPauseScans()) {
                        WifiScanControl.resyncRequested = true
                        continue
                    }
                    val generation = WifiScanControl.serverGeneration()
                    // Only mode 2 may carry a negative generation, which matches the restore path
                    // that skips the generation comparison for mode 2.
                    check(mode == 2 || generation >= 0)
                    val pause = ScanRequest(mode, current, generation, UUID.randomUUID().toString())
                    // The request is journaled before applying so it can be undone after a crash
                    withContext(Dispatchers.IO) { WifiScanControl.journal.write(pause) }
                    val paused = withContext(Dispatchers.IO) { holder.pause(pause, mode, current) }
                    check(holder === WifiScanControl.shizukuService)
                    // On a refused pause the journal entry is dropped and settingsChanged is set.
                    // This keeps later passes out of the pause step.
                    if (!paused) {
                        withContext(Dispatchers.IO) { WifiScanControl.journal.clear() }
                        WifiScanControl.settingsChanged = true
                        WifiScanControl.state.value =
                            if (WifiScanControl.detectMode() == 0) ScanState.UNSUPPORTED else ScanState.CHANGED
                        continue
                    }
                    // recoveryRequested marks a held lease, which keeps the journal entry from
                    // being undone on later passes. The stamp starts the five-minute renewal clock
                    // for this request id.
                    WifiScanControl.recoveryRequested = true
                    val stamp = WifiScanControl.lastRefresh
                    val id = pause.id
                    val now = SystemClock.elapsedRealtime()
                    stamp.key = id
                    stamp.time = now
                    AppLog.i("Wi-Fi scan control: paused, mode=$mode SDK=${Build.VERSION.SDK_INT}")
                }

                // The order sets priority: a changed setting outranks a held lease, and a missing
                // Shizuku service is reported before a missing permission.
                WifiScanControl.state.value = when {
                    WifiScanControl.settingsChanged -> ScanState.CHANGED
                    WifiScanControl.recoveryRequested -> ScanState.ACTIVE
                    WifiScanControl.isFeatureEnabled() && !WifiScanControl.isShizukuAvailable() ->
                        ScanState.NEEDS_SHIZUKU
                    WifiScanControl.isFeatureEnabled() && !WifiScanControl.hasPermission() ->
                        ScanState.NEEDS_PERMISSION
                    WifiScanControl.isFeatureEnabled() -> ScanState.READY
                    else -> ScanState.OFF
                }
                if (wasEnabled != WifiScanControl.shouldPauseScans()) {
                    WifiScanControl.resyncRequested = true
                }
                // The service is kept while the journal holds an entry, so a pending request can
                // still be restored.
                if (!WifiScanControl.hasPermission() && !WifiScanControl.journal.hasEntries()) {
                    WifiScanControl.shizukuService = null
                    WifiScanControl.serviceConnected = false
                }
            } catch (e: Exception) {
                AppLog.error("Wi-Fi scan control: " + e.javaClass.simpleName + ": " + e.message)
                // Clearing recoveryRequested means the next pass undoes any journaled request,
                // because keeping a request needs that flag. RECOVERY tells that such an entry is
                // still pending.
                WifiScanControl.recoveryRequested = false
                WifiScanControl.state.value =
                    if (WifiScanControl.journal.hasEntries()) ScanState.RECOVERY else ScanState.FAILED
            }
        }
    }
}
