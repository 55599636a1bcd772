/*
 * Checks, after a fixed wait, whether a finished handshake has brought up a projection screen, and
 * recovers when it has not. Nothing happens if the session has already disconnected or if the
 * projection activity or the embedded host is showing. Otherwise the counters projectionRaises and
 * unraisedRecoveries on AapService pick the action: raise the screen again, end the session so the
 * phone can reconnect, or end it and hold automatic reconnection.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapProjectionActivity
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.EmbeddedProjectionHostService
import kotlinx.coroutines.delay

internal suspend fun AapService.watchProjection() {
    // Waits 8000 ms so the projection screen has time to appear before it is checked.
    delay(ProjectionUp)
    // A link that ended, or an attempt that failed, has no screen to raise.
    val state = sessionManager().connectionState.value
    if (state is Disconnected || state is ErrorResult) return
    // The screen counts as raised if the activity instance is still referenced or the embedded
    // host service is hosting.
    val raised = AapProjectionActivity.instanceRef.get() != null || EmbeddedProjectionHostService.bound
    if (raised) return
    // The screen is raised again while fewer than two raises were made; after that the session ends,
    // and once a recovery has already been spent automatic reconnection is held as well.
    val action = if (projectionRaises < 2) {
        // For example, with projectionRaises at 0 or 1 the screen is raised again; at 2 with
        // unraisedRecoveries at 0 the session is ended for recovery; at 2 with unraisedRecoveries
        // at 1 or more it is ended and held.
        RecoveryAction2.RETRY_RAISE
    } else if (unraisedRecoveries < 1) {
        RecoveryAction2.END_AND_RECOVER
    } else {
        RecoveryAction2.END_AND_HOLD
    }
    when (action) {
        RecoveryAction2.RETRY_RAISE -> {
            AppLog.warn("AapService: the handshake finished ${ProjectionUp}ms ago and the projection screen has not come up, so nothing is reading the session. Raising it again.")
            startProjection(projectionIntent())
        }
        RecoveryAction2.END_AND_RECOVER -> {
            AppLog.error("AapService: the projection screen never came up, so this session can carry nothing. Ending it so the phone can start a new one.")
            // Incrementing this makes the next unraised session with two raises end with
            // reconnection held.
            unraisedRecoveries++
            sessionManager().endSession(
                cleanRestartExpected = true,
                userInitiated = false,
                reason = null,
            )
        }
        RecoveryAction2.END_AND_HOLD -> {
            AppLog.error("AapService: the projection screen never came up again, so this session ends and automatic reconnection waits until something asks for it.")
            unraisedRecoveries++
            reconnectHeld = true
            sessionManager().endSession(
                cleanRestartExpected = true,
                userInitiated = false,
                reason = RestartReason.PROJECTION_UNRAISED,
                error = null,
            )
        }
    }
}

/** Time in milliseconds a handshake is given to bring the projection screen up before that is handled. */
private const val ProjectionUp = 8000L
