/*
 * Runs one of two suspend tasks, chosen by kind. Kind 0 opens the streams of the given Releasable
 * and fails when they cannot be opened. Any other kind runs ConnectionMonitorJob on the IO
 * dispatcher for the current WifiScanControl generation. It then marks WifiScanControl initialized
 * and updates its state.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WifiScanControlCoroutine(private val kind: Int) : suspend (Any?) -> Any? {

    override suspend fun invoke(p1: Any?): Any? {
        return if (kind == 0) {
            runReleasable(p1 as Releasable)
        } else {
            runScanControl()
        }
    }

    private suspend fun runReleasable(releasable: Releasable): Any? {
        val ok = releasable.openStreams()
        if (ok) {
            return Unit
        }
        ThrowUtils.fail("Cannot open Nearby tunnel streams")
        return null
    }

    private suspend fun runScanControl(): Any? {
        // runCatching captures any failure, so the initialization and state update below always
        // run and a failure only logs a warning.
        val o2 = runCatching {
            val a2 = WifiScanControl.currentGeneration()
            withContext(Dispatchers.IO, ConnectionMonitorJob(a2))
        }
        if (o2.exceptionOrNull() != null) {
            AppLog.warn("Wi-Fi scan control: recovery record retained")
        }
        WifiScanControl.initialized = true
        WifiScanControl.updateState()
        return Unit
    }
}
