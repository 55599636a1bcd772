/*
 * Exports logs on Dispatchers.IO and refreshes the settings list. It then shows a dialog with the
 * saved path and share and close buttons, or a failure toast if no file came back.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.widget.Toast
import com.welt.openheadunit.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.DexFormat
import unnamed.FileSharer
import unnamed.LogExportRequest
import unnamed.bi1
import unnamed.pb

// ===== Log Export =====

internal suspend fun SettingsFragment.showLogsExported(context: Context, exporterLevel: LogExportRequest) {
    val exportResult: File?
    exportResult = withContext(Dispatchers.IO) {
        FileSharer.exportLogs(context, exporterLevel)
    }

    // Runs whether or not the export produced a file.
    updateSettingsList()

    if (exportResult != null) {
        val file = exportResult
        // The file's absolute path is formatted into R.string.log_saved_to for the dialog.
        bi1(context, R.style.DarkAlertDialog).apply {
            q(R.string.logs_exported)
            (c as pb).g = getString(R.string.log_saved_to, file.absolutePath)
            o(R.string.share) { _, _ ->
                FileSharer.share(context, file)
            }
            m(R.string.close) { dialog, _ ->
                dialog.dismiss()
            }
        }.f()
    } else {
        DexFormat.showTextToast(context, getString(R.string.failed_export_logs), Toast.LENGTH_SHORT, true)
    }
}
