/*
 * Keeps the Wi-Fi scan setting, changed through a Shizuku service, in line with whether scans
 * should be paused, running one pass after another while WifiScanManager.pending is set.
 * Each pass reads the journaled pause request on the IO dispatcher. It undoes the request when it
 * no longer matches the running pause, restores it if the setting was changed elsewhere, renews
 * old mode 4 leases, and then applies a new pause when one is wanted. All shared state lives in
 * WifiScanManager flags. The journal is written before a pause and cleared only after a restore,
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
        while (WifiScanManager.pending) {
            WifiScanManager.pending = false
            val holder = WifiScanManager.shizukuService ?: return
            try {
                // This is captured before any work so that the end of the pass can tell whether
                // the wish to pause flipped meanwhile.
                val wasEnabled = WifiScanManager.isReady()
                val request = withContext(Dispatchers.IO) { WifiScanManager.journal.lastRecord }

                // A journaled request is undone unless it still describes the running pause
                if (request != null &&
                    !(WifiScanManager.recoveryRequested && wasEnabled &&
                        WifiScanManager.getScanMode() == request.mode)
                ) {
                    WifiScanManager.state.value = OutputKind.WORKING
                    val generation = WifiScanManager.getBootCount()
                    var restore = true
                    // Mode 2 skips the generation comparison. For other modes a journaled
                    // generation of 3 against a server generation of 4 gives restore = false, yet
                    // the journal is still cleared below.
                    if (request.mode != 2) {
                        require(request.boot >= 0 && generation >= 0)
                        // A request from an older server generation is dropped without restoring
                        restore = request.boot == generation
                    }
                    if (restore) {
                        val restored = withContext(Dispatchers.IO) { holder.restore(request.id, request.mode, request.original) }
                        check(restored)
                    }
                    // Fails the pass if the service was replaced during the IO call, so a journal
                    // entry is not cleared on behalf of a different service.
                    check(holder === WifiScanManager.shizukuService)
                    withContext(Dispatchers.IO) { WifiScanManager.journal.clear() }
                    WifiScanManager.recoveryRequested = false
                    WifiScanManager.timeoutMs = 5000L
                    AppLog.i("Wi-Fi scan control: lease released")
                }

                // The setting was changed behind our back: restore and stop holding the lease
                if (WifiScanManager.recoveryRequested && request != null &&
                    (request.mode == 1 || request.mode == 2)
                ) {
                    val current = withContext(Dispatchers.IO) { holder.readState(request.mode) }
                    // A nonzero reading is taken to mean the paused value no longer holds. Setting
                    // settingsChanged after the restore keeps the pause step below from running in
                    // this pass.
                    if (current != 0) {
                        val restored = withContext(Dispatchers.IO) { holder.restore(request.id, request.mode, request.original) }
                        check(restored)
                        check(holder === WifiScanManager.shizukuService)
                        withContext(Dispatchers.IO) { WifiScanManager.journal.clear() }
                        WifiScanManager.recoveryRequested = false
                        WifiScanManager.changed = true
                    }
                }

                // Mode 4 leases are renewed once they are older than five minutes
                if (WifiScanManager.recoveryRequested && request != null &&
                    WifiScanManager.isReady()
                ) {
                    val mode = WifiScanManager.getScanMode()
                    if (mode == request.mode) {
                        val stamp = WifiScanManager.lastRefresh
                        val id = request.id
                        val now = SystemClock.elapsedRealtime()
                        // The stamp only counts when it carries this request's id. A stamp at
                        // 100000 ms and now at 400000 ms differ by 300000, so the lease is renewed
                        // and restamped.
                        if (request.mode == 4 && (stamp.key as String?) == id &&
                            now - stamp.time >= 300000L
                        ) {
                            val renewed = withContext(Dispatchers.IO) { holder.renew(request.id) }
                            check(renewed)
                            check(holder === WifiScanManager.shizukuService)
                            val renewedStamp = WifiScanManager.lastRefresh
                            val renewedId = request.id
                            val renewedAt = SystemClock.elapsedRealtime()
                            renewedStamp.key = renewedId
                            renewedStamp.time = renewedAt
                        }
                    }
                }

                if (wasEnabled && !WifiScanManager.recoveryRequested && !WifiScanManager.changed) {
                    val mode = WifiScanManager.getScanMode()
                    if (mode == 0) {
                        WifiScanManager.state.value = OutputKind.UNSUPPORTED
                        // continue returns to the loop condition, so the loop ends unless a resync
                        // was requested meanwhile.
                        continue
                    }
                    WifiScanManager.state.value = OutputKind.WORKING
                    val current = withContext(Dispatchers.IO) { holder.readState(mode) }
                    // Modes 1 and 2 must read 0 or 1, and modes 3 and 4 must read -1. Any other
                    // value fails the check below and lands in the catch.
                    val valid = if (mode == 1 || mode == 2) {
                        current in 0..1
                    } else {
                        (mode == 3 || mode == 4) && current == -1
                    }
                    check(holder === WifiScanManager.shizukuService && valid)
                    // If the wish to pause flipped off while the setting was read, another pass is
                    // queued instead of pausing.
                    if (!WifiScanManager.isReady()) {
                        WifiScanManager.pending = true
                        continue
                    }
                    val generation = WifiScanManager.getBootCount()
                    // Only mode 2 may carry a negative generation, which matches the restore path
                    // that skips the generation comparison for mode 2.
                    check(mode == 2 || generation >= 0)
                    val pause = DeviceRecord(mode, current, generation, UUID.randomUUID().toString())
                    // The request is journaled before applying so it can be undone after a crash
                    withContext(Dispatchers.IO) { WifiScanManager.journal.add(pause) }
                    val paused = withContext(Dispatchers.IO) { holder.apply(WifiScanManager.binderToken, pause.id, mode, current) }
                    check(holder === WifiScanManager.shizukuService)
                    // On a refused pause the journal entry is dropped and settingsChanged is set.
                    // This keeps later passes out of the pause step.
                    if (!paused) {
                        withContext(Dispatchers.IO) { WifiScanManager.journal.clear() }
                        WifiScanManager.changed = true
                        WifiScanManager.state.value =
                            if (WifiScanManager.getScanMode() == 0) OutputKind.UNSUPPORTED else OutputKind.CHANGED
                        continue
                    }
                    // recoveryRequested marks a held lease, which keeps the journal entry from
                    // being undone on later passes. The stamp starts the five-minute renewal clock
                    // for this request id.
                    WifiScanManager.recoveryRequested = true
                    val stamp = WifiScanManager.lastRefresh
                    val id = pause.id
                    val now = SystemClock.elapsedRealtime()
                    stamp.key = id
                    stamp.time = now
                    AppLog.i("Wi-Fi scan control: paused, mode=$mode SDK=${Build.VERSION.SDK_INT}")
                }

                // The order sets priority: a changed setting outranks a held lease, and a missing
                // Shizuku service is reported before a missing permission.
                WifiScanManager.state.value = when {
                    WifiScanManager.changed -> OutputKind.CHANGED
                    WifiScanManager.recoveryRequested -> OutputKind.ACTIVE
                    WifiScanManager.isScanEnabledInPrefs() && !WifiScanManager.isShizukuRunning() ->
                        OutputKind.NEEDS_SHIZUKU
                    WifiScanManager.isScanEnabledInPrefs() && !WifiScanManager.isShizukuReady() ->
                        OutputKind.NEEDS_PERMISSION
                    WifiScanManager.isScanEnabledInPrefs() -> OutputKind.READY
                    else -> OutputKind.OFF
                }
                if (wasEnabled != WifiScanManager.isReady()) {
                    WifiScanManager.pending = true
                }
                // The service is kept while the journal holds an entry, so a pending request can
                // still be restored.
                if (!WifiScanManager.isShizukuReady() && !WifiScanManager.journal.isRecoveryPending) {
                    WifiScanManager.shizukuService = null
                    WifiScanManager.serviceAlive = false
                }
            } catch (e: Exception) {
                AppLog.error("Wi-Fi scan control: " + e.javaClass.simpleName + ": " + e.message)
                // Clearing recoveryRequested means the next pass undoes any journaled request,
                // because keeping a request needs that flag. RECOVERY tells that such an entry is
                // still pending.
                WifiScanManager.recoveryRequested = false
                WifiScanManager.state.value =
                    if (WifiScanManager.journal.isRecoveryPending) OutputKind.RECOVERY else OutputKind.FAILED
            }
        }
    }
}
