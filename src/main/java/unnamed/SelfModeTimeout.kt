/*
 * Self mode's launch timeout (moved out of WppTcpSession.kt, whose TLS session is not in the build):
 * it waits for a deadline and then, only if its endpoint is still current and nothing connected,
 * fails self mode and brings up the permission trampoline with a failure prompt.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.evtavan.openheadunit.connection.self.PermissionTrampolineActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Self-mode launch timeout: when nothing connected within [timeoutMs], the launch is aborted, self mode is
 * finished as failed and the permission trampoline is brought up.
 */
internal suspend fun selfModeTimeout(timeoutMs: Long, selfMode: SelfMode, endpoint: Job, source: Disconnected?, context: ProjectionSession) {
    delay(timeoutMs)
    // Identity comparison: once a newer launch installs a different Job, this older timer does
    // nothing.
    if (selfMode.currentEndpoint !== endpoint) return // this endpoint was already replaced

    // With a null source no restart check is made; otherwise, if the current state cannot restart
    // from that source, the timer releases and never aborts.
    if (source != null && !source.canRestartFrom(context.state.value as? ProjectionEventSource)) {
        // Superseded: release the hold unless a projection has already started.
        if (!context.isActive) selfMode.release(endpoint, releaseUserHold = true)
        return
    }

    // A connection made during the wait, or self mode switched off, leaves nothing to fail.
    if (context.isConnected || !selfMode.isEnabled) return
    Log4.error("SelfMode: nothing connected within ${timeoutMs}ms of the launch")
    context.abort("No launch method succeeded (timeout)", source)
    selfMode.finish(success = false)
    Log4.warn("SelfMode: Failed, timed out!")
    val appContext: Context = selfMode.context
    val prompt = SelfModeFailurePrompt(appContext)
    // The action is set before the activity is started and receives that activity to show the
    // prompt in.
    PermissionTrampolineActivity.pendingAction = { activity -> prompt.show(activity) }
    val intent = Intent(appContext, PermissionTrampolineActivity::class.java)
    // Needed because the activity is started from a non-activity Context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    appContext.startActivity(intent)
}
