/*
 * The EXPORT_LOG automation step: dumps logcat at the chosen log level into a new log file, in the
 * given directory or else in the app's log directory.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import java.io.File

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
        val copied = LogFiles.copyOutput(file, process)
        AppLog.info("LogExporter: " + (if (copied) "logs saved to " + file.path else "nothing to save"))
    }
}
