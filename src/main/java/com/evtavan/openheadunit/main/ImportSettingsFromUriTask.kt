/*
 * Hands the Uri straight to the settings import using the application context and returns its
 * result.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.net.Uri
import unnamed.SettingsBackup

/**
 * Settings import from a Uri.
 */
internal class ImportSettingsFromUriTask(
    private val appContext: Context,
    private val uri: Uri,
) {
    suspend fun run() = SettingsBackup.importUri(appContext, uri)
}
