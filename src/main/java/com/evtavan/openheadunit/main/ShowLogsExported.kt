/*
 * Exports logs on Dispatchers.IO and refreshes the settings list. It then shows a dialog with the
 * saved path and share and close buttons, or a failure toast if no file came back.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.DexFormat
import unnamed.FileSharer
import unnamed.LogExportRequest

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
        MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog).apply {
            setTitle(R.string.logs_exported)
            setMessage(getString(R.string.log_saved_to, file.absolutePath))
            setPositiveButton(R.string.share) { _, _ ->
                FileSharer.share(context, file)
            }
            setNegativeButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    } else {
        DexFormat.showToast(context, getString(R.string.failed_export_logs), Toast.LENGTH_SHORT, true)
    }
}
