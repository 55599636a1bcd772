/*
 * Exports the current settings and writes them to a file named by the backup helper, then returns
 * that file. The file goes in the external files directory, or in the cache directory when that
 * directory is null.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import java.io.File
import unnamed.SettingsBackup

/**
 * Writes a settings backup file and returns it.
 */
internal class ShareSettingsFileTask(
    private val appContext: Context,
) {
    suspend fun run(): File =
        File(
            appContext.getExternalFilesDir(null) ?: appContext.cacheDir,
            SettingsBackup.backupFileName(),
        ).also { file ->
            SettingsBackup.writeBackup(file, SettingsBackup.export(appContext))
        }
}
