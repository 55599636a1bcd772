/*
 * Resets stored settings to their defaults through the backup helper, passing false and the
 * application context.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import unnamed.SettingsBackup

/**
 * Reset settings back to defaults.
 */
internal class ResetSettingsTask(
    private val appContext: Context,
) {
    suspend fun run() = SettingsBackup.resetToDefaults(appContext, false)
}
