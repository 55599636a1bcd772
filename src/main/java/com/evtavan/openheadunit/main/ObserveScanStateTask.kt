/*
 * Collects the scan state flow through a ViewStateEmitter, so each emission refreshes the list.
 * Run returns only when collection ends or is cancelled.
 */
package com.evtavan.openheadunit.main

import unnamed.WifiScanManager

/**
 * Refreshes the settings list on every scan state update.
 */
internal class ObserveScanStateTask(
    private val fragment: SettingsFragment,
) {
    suspend fun run() {
        WifiScanManager.state.collect(ViewStateEmitter(fragment))
    }
}
