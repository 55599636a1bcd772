/*
 * Runs one of six background jobs chosen by caseId. The jobs are: polling until a shell reports
 * ready, picking an access mode, clearing a stale session journal, running a recovery coroutine on
 * the IO dispatcher, a five-second status monitor loop, or a single state refresh. Most jobs read
 * and write shared state on WifiScanManager, and its journal is guarded by synchronizing on it.
 * The monitor loop writes a Snapshot2 to statusRef only when it differs from the previous value,
 * so updateState runs on changes rather than on every tick.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class ConnectionMonitorJob(val caseId: Int, var label: Int) {

    /**
     * Any caseId outside 0..4, negatives included, falls through to runRefresh.
     */
    suspend fun run(): Any? = when (caseId) {
        0 -> runProbe()
        1 -> runDetect()
        2 -> runJournalCheck()
        3 -> runRecoveryCheck()
        4 -> runMonitorLoop()
        else -> runRefresh()
    }

    /**
     * Suspends in 200 ms steps until AdbShell reports ready. It never returns false and stops only
     * through cancellation.
     */
    private suspend fun runProbe(): Any? {
        while (true) {
            if (AdbShell.isReady()) {
                return true
            }
            delay(200L)
        }
    }

    private suspend fun runDetect(): Any? {
        // ROOT is chosen only on API 19 or newer with a cached true. A null or false cache falls
        // through to the IO check.
        if (Build.VERSION.SDK_INT >= 19 && LegacySuExecutor().isRoot()) {
            return AdbMode.ROOT
        }
        // The Boolean from the IO-dispatched work picks ADB over NONE.
        val executed: Boolean = withContext(Dispatchers.IO) { AdbShell.isAvailable(WifiScanManager.context) }
        return if (executed) AdbMode.ADB else AdbMode.NONE
    }

    private fun runJournalCheck(): Any? {
        val journal = WifiScanManager.journal
        // label serves as the boot value here. A negative value on either side skips the
        // comparison.
        val boot = label
        synchronized(journal) {
            val curr = journal.lastRecord
            if (curr != null) {
                val sessionBoot = curr.boot
                // The journal is cleared only when both boot values are known, the current
                // session's mode is not 2, and the boots differ. For example, session boot 3
                // against label 4 clears it, while 3 against 3 keeps it.
                if (sessionBoot >= 0 && boot >= 0 && curr.mode != 2) {
                    require(sessionBoot >= 0 && boot >= 0)
                    if (sessionBoot != boot) {
                        journal.clear()
                    }
                }
            }
            return Unit
        }
    }

    private suspend fun runRecoveryCheck(): Any? {
        val context: Context = WifiScanManager.context
        // This job suspends until the IO-dispatched recovery work finishes, and that work's result
        // is ignored.
        withContext(Dispatchers.IO) { recoverAdb(context) }
        return Unit
    }

    private suspend fun runMonitorLoop(): Any? {
        // The first tick waits five seconds after the job starts.
        delay(5000L)
        return runMonitorLoopTick()
    }

    private suspend fun runMonitorLoopTick(): Any? {
        while (true) {
            // The snapshot is null when scanning is off in prefs or no owner is set, so disabling
            // still reaches statusRef as a change.
            val pollingEnabled = WifiScanManager.isScanEnabledInPrefs() && WifiScanManager.owner != null
            val snapshot = if (pollingEnabled) {
                Snapshot2(WifiScanManager.getScanMode(), WifiScanManager.isShizukuReady())
            } else {
                null
            }
            // Publishing only on inequality keeps updateState from running on every unchanged
            // tick.
            if (snapshot != WifiScanManager.snapshotHolder.delegate) {
                WifiScanManager.snapshotHolder.delegate = snapshot
                WifiScanManager.updateState()
            }
            if (WifiScanManager.serviceAlive) {
                WifiScanManager.scheduleRecoveryJob()
            } else {
                val j = WifiScanManager.journal
                // When the service is not alive, a retry happens only once lastTimestamp has
                // passed. The next deadline uses the current timeout before it doubles, so a
                // timeout of 5000 sets the deadline 5000 ms ahead and then becomes 10000.
                if (j.isRecoveryPending() && SystemClock.elapsedRealtime() >= WifiScanManager.lastTimestamp) {
                    WifiScanManager.lastTimestamp = SystemClock.elapsedRealtime() + WifiScanManager.timeoutMs
                    // Exponential back-off, capped at one minute
                    WifiScanManager.timeoutMs = minOf(WifiScanManager.timeoutMs * 2L, 60000L)
                    val svc: IInterface? = WifiScanManager.shizukuService
                    val binder: IBinder? = svc?.asBinder()
                    // A live binder on the held service schedules recovery. Without one,
                    // updateState runs only if Shizuku reports ready.
                    if (binder != null && binder.isBinderAlive) {
                        WifiScanManager.scheduleRecoveryJob()
                    } else if (WifiScanManager.isShizukuReady()) {
                        WifiScanManager.updateState()
                    }
                }
            }
            // The loop never exits by itself; cancellation at this delay ends it.
            delay(5000L)
        }
    }

    private suspend fun runRefresh(): Any? {
        // Yields first so other coroutines can run before the refresh.
        yield()
        WifiScanManager.updateState()
        return Unit
    }
}
