/*
 * Suspend helpers that wait a given delay and then act only if service or discovery state still
 * calls for it: a backup attempt, a Bluetooth-triggered session end, a deadline task submission
 * and another discovery round.
 */
package unnamed

import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

internal suspend fun AapService.deferAttemptBackup(delayMs: Long, action: () -> Unit) {
    delay(delayMs)
    // The action is skipped if the service was destroyed during the wait.
    if (!destroyed) action()
}


internal suspend fun AapService.disconnectForBluetooth(name: String, delayMs: Long) {
    delay(delayMs)
    // Removed before any check, so the pending entry clears even when the session is kept.
    pendingBtDisconnects.remove(name)
    val up = isSessionActive()
    val transport = nativeAa
    var ownCloseMs: Long? = null
    val link = transport
    if (link != null) {
        val closedAt = link.ownCloseTimes[name.uppercase()]
        if (closedAt != null) {
            // Closed at 100000 with now at 108000 gives 8000, under 15000, so the session stays.
            ownCloseMs = SystemClock.elapsedRealtime() - closedAt
        }
    }
    // A device that went away within 15s of a close we made ourselves does not end the session.
    if (up && (ownCloseMs == null || ownCloseMs >= 15000L)) {
        AppLog.i(
            "AapService: Bluetooth auto-disconnect: " + name +
                " stayed away; ending the session the way the Exit button does."
        )
        // Which session ended and why are recorded before endSession runs.
        currentConnectTarget = connection.transport
        pendingStopReason = "Bluetooth auto-disconnect"
        connection.stop(true)
    } else {
        AppLog.i(
            "AapService: Bluetooth auto-disconnect: not ending the session for " + name +
                " (up=" + up + ", ownCloseMs=" + ownCloseMs + ")."
        )
    }
}


internal suspend fun CarPlaySessionManager.submitAt(deadline: Long, payload: Any?) {
    val remaining = deadline - SystemClock.elapsedRealtime()
    // A deadline already passed gives negative time, clamped to zero so the task is submitted at
    // once.
    delay(if (remaining < 0L) 0L else remaining)
    worker.submit(DeferredTask2(this, payload, deadline, 1))
}


internal suspend fun ScanHandler.continueDiscovery(
    delayMs: Long,
    connectionManager: DiscoveryManager
) {
    delay(delayMs)
    if (owner.wireless.serverSocket == null) {
        AppLog.i("AapService: Discovery loop ends \u2014 the wireless server is gone")
    } else if (connectionManager.hasActiveSession()) {
        AppLog.i("AapService: Discovery loop ends \u2014 a connection is live or being set up")
    } else {
        listener?.let { connectionManager.scan(it, false) }
    }
}
