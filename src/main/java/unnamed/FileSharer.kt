/*
 * Hands a file that the app wrote (a settings backup, an exported log) to another app through the
 * system share sheet. The file is offered as a content Uri of the app's FileProvider, whose
 * authority is the package name plus ".fileprovider" and whose paths (res/xml/file_paths.xml)
 * cover the external files and cache directories where these files are written.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.coroutineScope

object FileSharer {
    @JvmStatic
    fun share(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(if (file.name.endsWith(".json")) "application/json" else "text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Dumps logcat at the request's level into a new file of the app's log folder; null when nothing was saved. */
    suspend fun exportLogs(context: Context, request: LogExportRequest): File? =
        coroutineScope { exportLogs(this, LogFiles.logDir(context), request) }
}
