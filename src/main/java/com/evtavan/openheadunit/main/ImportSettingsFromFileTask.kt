/*
 * Reads the whole file as UTF-8 text and passes it to the settings JSON import with the flag
 * false.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import java.io.File
import unnamed.SettingsBackup

/**
 * Settings import from a file.
 */
internal class ImportSettingsFromFileTask(
    private val appContext: Context,
    private val file: File,
) {
    suspend fun run() = SettingsBackup.importJson(appContext, file.readText(Charsets.UTF_8), false)
}
