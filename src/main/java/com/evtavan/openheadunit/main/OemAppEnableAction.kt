/*
 * Enables an OEM app via ProcessRules, hides the spinner, shows a success or failure toast, then
 * calls loadStatus to refresh.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.welt.openheadunit.R
import unnamed.DexFormat
import unnamed.OemAppStatus
import unnamed.ProcessRules

// ====== status action ======

internal suspend fun SettingsFragment.performOemAppEnable(
    context: Context,
    status: OemAppStatus,
    progressLoading: ProgressBar,
    loadStatus: () -> Unit
) {
    val result = ProcessRules.enableApp(context, status)

    // UI update
    progressLoading.visibility = View.GONE
    // result.first is the success flag, and result.second is formatted into the long failure
    // toast.
    if (result.first) {
        DexFormat.showToast(R.string.oem_app_action_success, Toast.LENGTH_SHORT, context, true)
    } else {
        DexFormat.showToast(context,
            getString(R.string.oem_app_action_failed, result.second), Toast.LENGTH_LONG, true)
    }
    // Called after either outcome, once the toast is shown.
    loadStatus.invoke()
}
