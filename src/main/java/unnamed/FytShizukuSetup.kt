/*
 * Prepares Shizuku through a step runner and, on success, commits the fyt-auto-start flag to the
 * wifi-scan-option preferences. In FYT mode the gate, device support, an available service and
 * both ADB key files are required. The first two return quietly when missing; the last two throw.
 * One PREPARE step runs first, and if FytShizuku then reports ready the flow stops early.
 * Otherwise a second PREPARE step yields the ApplicationInfo and File that the connection step
 * uses.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal class FytShizukuSetup(
    private val context: Context,
    private val fytMode: Boolean,
    private val gate: () -> Boolean,
) {

    suspend fun setup() {
        val appContext = context.applicationContext

        if (fytMode) {
            if (!gate()) return
            if (!FytShizuku.isSupported(appContext)) return
        }

        coroutineContext.ensureActive()

        if (fytMode) {
            if (!FytShizuku.isServiceAvailable(appContext)) {
                error("FYT service unavailable during connection")
            }

            // Both ADB key files must exist from an earlier FYT setup.
            val adbDir = appContext.noBackupFilesDir
            if (!File(adbDir, "shizuku-adb-private").isFile || !File(adbDir, "shizuku-adb-public").isFile) {
                error("Use FYT setup once to prepare ADB authorization")
            }
        }

        val runner = TypedHolder(StepLogger { SessionCallbacks(9).invoke(it) }, 10)
        record(appContext, "setup requested")
        runner.runLogged(SetupStep.PREPARE, ShizukuSetupTask(appContext, null, 0) as suspend () -> Any?)

        if (WifiScanManager.isShizukuReady()) {
            // On the early ready path FYT mode returns without writing the flag; outside FYT mode
            // the flag is committed, and check throws if commit returns false.
            if (!fytMode) {
                check(
                    appContext.getSharedPreferences("wifi-scan-option", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("fyt-auto-start", true)
                        .commit()
                )
            }
            return
        }

        // The second PREPARE result must be a Pair holding an ApplicationInfo first and a File
        // second; any other shape throws ClassCastException.
        val prepared = runner.runLogged(SetupStep.PREPARE, ShizukuSetupTask(appContext, null, 1) as suspend () -> Any?) as Pair<*, *>
        val appInfo = prepared.first as ApplicationInfo
        val file = prepared.second as File
        FytShizuku.withConnection(
            appContext, runner,
            ConnectionStep(fytMode, gate, appContext, runner, file, appInfo, null)
        )

        // Reached only after withConnection returns, so the flag is written only when nothing
        // above threw.
        check(
            appContext.getSharedPreferences("wifi-scan-option", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("fyt-auto-start", true)
                .commit()
        )
        AppLog.info("FYT Shizuku: setup complete")
    }
}
