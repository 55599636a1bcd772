/*
 * The EXPORT_LOG automation step: dumps logcat at the chosen log level into a new log file, in the
 * given directory or else in the app's log directory. exportLogs is the settings screen's export
 * (FileSharer.exportLogs), which gives up after 10 s and hands back the file.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.io.IOException

class LogExportTask(
    private val context: Context,
    private val settings: AppSettings,
    private val path: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dir = if (path.isNullOrBlank()) LogFiles.logDir(context) else File(path)
        LogFiles.prepare(dir)
        val file = LogFiles.newFile(dir)
        val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "threadtime", settings.logCaptureOptions().filter))
        val copied = try {
            LogFiles.copyOutput(file, process)
        } catch (e: IOException) {
            AppLog.e("Failed to save logs", e)
            false
        }
        AppLog.info("LogExporter: " + (if (copied) "logs saved to " + file.path else "nothing to save"))
    }
}

internal suspend fun exportLogs(
    scope: CoroutineScope,
    dir: File,
    request: LogExportRequest,
): File? {
    LogFiles.prepare(dir)
    val file = LogFiles.newFile(dir)
    val process = try {
        Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "threadtime", request.filter))
    } catch (e: Exception) {
        AppLog.e("Failed to save logs", e)
        return null
    }
    val copy = scope.async(Dispatchers.IO) {
        try {
            LogFiles.copyOutput(file, process)
        } catch (e: IOException) {
            AppLog.e("Failed to save logs", e)
            false
        }
    }
    // A result of null means the copy did not finish within 10000 ms.
    val copied = withTimeoutOrNull(10000L) { copy.await() }
    if (copied == null) {
        AppLog.w("LogExporter: the logcat ring-buffer dump produced nothing in 10000ms, so the export is being abandoned. A ROM that asks for log-access consent looks exactly like this while the dialog goes untapped.")
        process.destroy()
        // The process is destroyed first so the copy can end, and join waits for it before the
        // file is deleted.
        copy.join()
    }
    // The file is kept only when the copy reported true and wrote at least one byte; otherwise it
    // is deleted and null is returned.
    if (copied == true && file.length() != 0L) {
        return file
    }
    file.delete()
    return null
}
