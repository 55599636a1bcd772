/*
 * Launches the Bluetooth probe on Dispatchers.IO and stores its final report, or a failure
 * message, in SettingsFragment.zbtProbeResult.
 * viaModule asks the module through ZbtConnector for the native Android Auto selection.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.AppLog
import unnamed.ZbtProbe

/**
 * Runs the external Bluetooth probe ([ZbtProbe]) in the background and stores its
 * report in [SettingsFragment.zbtProbeResult].
 */
internal fun CoroutineScope.startZbtProbe(askModuleToReconnect: Boolean) {
    launch(Dispatchers.IO) {
        val report = try {
            // The first lambda writes interim reports into the same field, and the second returns
            // whether the launched coroutine is still active.
            ZbtProbe.run(askModuleToReconnect, { SettingsFragment.zbtProbeResult = it }) { isActive }
        } catch (t: Throwable) {
            AppLog.d("SettingsFragment: external Bluetooth probe failed", t)
            "Probe failed: ${t.javaClass.simpleName}"
        }
        // Overwrites any interim report with the final or failure text.
        SettingsFragment.zbtProbeResult = report
    }
}

/**
 * HandleNativeAaSelectionTask's probe: asks the module, through [unnamed.ZbtConnector] on the
 * gate's detected route, whether it answers (no retry window, a refusal recorded).
 */
internal fun viaModule(gate: unnamed.ZbtConnector): Boolean = unnamed.ZbtConnector.connectZbt(gate, { true }, { false }, 15)
