/*
 * Collects OEM app statuses on Dispatchers.IO and publishes them with AdbMode.NONE before calling
 * loadStatus.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AdbMode
import unnamed.OemAppStatus
import unnamed.ProcessRules

internal suspend fun loadOemAppList(
    context: Context,
    updateUI: Ref.ObjectRef<((List<OemAppStatus>, AdbMode) -> Unit)?>,
    loadStatus: () -> Unit
) {

    // Passes false, where loadOemAppStatus passes true.
    val apps = withContext(Dispatchers.IO) { ProcessRules.collectAppStatuses(context, false) }
    // A null callback in the ref skips the update, but loadStatus still runs.
    updateUI.element?.invoke(apps, AdbMode.NONE)

    loadStatus()
}
