/*
 * Disables an OEM app via ProcessRules, the mirror of the enable action, then hides the spinner,
 * toasts the outcome and calls loadStatus.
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

internal suspend fun SettingsFragment.performOemAppDisable(
    context: Context,
    status: OemAppStatus,
    progressLoading: ProgressBar,
    loadStatus: () -> Unit
) {
    val result = ProcessRules.disableApp(context, status)
    // The spinner is hidden before the toast on both success and failure.
    progressLoading.visibility = View.GONE
    if (result.first) {
        DexFormat.showToast(R.string.oem_app_action_success, Toast.LENGTH_SHORT, context, true)
    } else {
        // result.second fills the failure string's placeholder and is shown as a long toast.
        DexFormat.showToast(context,
            getString(R.string.oem_app_action_failed, result.second), Toast.LENGTH_LONG, true)
    }
    loadStatus.invoke()
}
