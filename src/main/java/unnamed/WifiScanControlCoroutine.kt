/*
 * Runs one of two suspend tasks, chosen by kind. Kind 0 opens the streams of the given Releasable
 * and fails when they cannot be opened. Any other kind runs ConnectionMonitorJob on the IO
 * dispatcher for the current boot count. It then marks WifiScanManager initialized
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
        error("Cannot open Nearby tunnel streams")
        return null
    }

    private suspend fun runScanControl(): Any? {
        // runCatching captures any failure, so the initialization and state update below always
        // run and a failure only logs a warning.
        val o2 = runCatching {
            val a2 = WifiScanManager.getBootCount()
            withContext(Dispatchers.IO) { ConnectionMonitorJob(2, a2).run() }
        }
        if (o2.exceptionOrNull() != null) {
            AppLog.warn("Wi-Fi scan control: recovery record retained")
        }
        WifiScanManager.initialized = true
        WifiScanManager.updateState()
        return Unit
    }
}
