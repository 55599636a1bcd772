/*
 * Waits out a clamped delay and runs the wait step, then runs the fallback only if the gate still
 * allows it, logging run or skip_superseded.
 */
package unnamed

import kotlinx.coroutines.delay

internal class SettingsRestartTask(
    private val delayMs: Long,
    private val waitStep: suspend () -> Unit,
    private val gate: () -> Boolean,
    private val routeName: String,
    private val fallback: () -> Unit,
) {
    suspend fun run() {
        // Negative delays are clamped to zero, so the wait step starts at once.
        val p0 = if (delayMs < 0) 0L else delayMs
        delay(p0)

        waitStep()

        // The fallback runs only if the gate still allows it after waiting.
        val canRetune = gate()
        AppLog.logAppended(
            StringBuilder("SettingsRestart: route=").append(routeName).append(" fallback="),
            if (canRetune) "run" else "skip_superseded"
        )

        if (canRetune) fallback()
    }
}
