/*
 * Launches the scan state observer in the given scope. It then checks the fragment's Wi-Fi scan
 * summary once a second and refreshes the settings list only when the summary differs from the
 * last one seen.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.WifiScanManager

/**
 * Polls the Wi-Fi scan summary once a second and refreshes the list when it changes.
 */
internal class WifiSummaryPollTask(
    private val fragment: SettingsFragment,
) {
    suspend fun run(scope: CoroutineScope) {
        // The observer is a child of the scope, so cancelling the scope stops it along with this
        // loop.
        scope.launch { ObserveScanStateTask(fragment).run() }
        var summary = fragment.wifiScanSummary()

        // The loop runs until the scope is cancelled, and delay throws on cancellation, which ends
        // the loop sooner.
        while (scope.isActive) {
            delay(1000L)

            val nextSummary = fragment.wifiScanSummary()
            if (nextSummary != summary) {
                summary = nextSummary
                fragment.updateSettingsList()
            }
        }
    }
}

/** The Wi-Fi scan row's summary as the scan manager words its state now. */
private fun SettingsFragment.wifiScanSummary(): String =
    getString(WifiScanManager.getSummaryResId(WifiScanManager.enabled, WifiScanManager.wifiWasOn))
