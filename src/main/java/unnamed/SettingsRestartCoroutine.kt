/*
 * Launches a background restart task, runs the deferred step and starts the connection job when
 * the step returns true, then cancels that task if neither the step nor the condition holds.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.settingsRestartCoroutine(
    step: DeferredAction,
    routeName: String,
    startJob: StartConnectionJob,
    condition: ConditionSupplier,
    delayMs: Long,
    service: ServiceCoroutine2,
    action: ServiceAction
) {
    val job = AppLauncher.launch(3, null, this, SettingsRestartTask(delayMs, service, step, routeName, action))

    var exception: Throwable? = null
    try {
        val retry = step()
        AppLog.i("SettingsRestart: route=$routeName retry=${if (retry) "run" else "skip_superseded"}")
        if (retry) {
            startJob()
        }
    } catch (e: Throwable) {
        // The failure is held so the cancel check below still runs before it is rethrown.
        exception = e
    }

    // Runs on every exit path, like a finally block
    if (!step() && !condition()) {
        AppLog.i("SettingsRestart: route=$routeName fallback=cancel_superseded")
        job.cancel(null)
    }

    if (exception != null) {
        throw exception
    }
}
