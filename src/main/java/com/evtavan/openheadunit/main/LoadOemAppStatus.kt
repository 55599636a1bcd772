/*
 * Reads the current mode, collects OEM app statuses on Dispatchers.IO, hides the spinner and hands
 * both the list and the mode to the UI callback.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AdbMode
import unnamed.OemAppStatus
import unnamed.ProcessRules

// ====== status loading ======

internal suspend fun loadOemAppStatus(
    context: Context,
    progressLoading: ProgressBar,
    updateUI: Ref.ObjectRef<((List<OemAppStatus>, AdbMode) -> Unit)?>
) {
    // Discover the mode first
    val mode = ProcessRules.currentMode()
    // Passes true, unlike loadOemAppList.
    val apps = withContext(Dispatchers.IO) { ProcessRules.collectAppStatuses(context, true) }
    progressLoading.visibility = View.GONE
    // Skipped if the ref holds no callback, and the spinner is hidden either way.
    updateUI.element?.invoke(apps, mode)
}
