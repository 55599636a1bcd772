/*
 * Runs as a polling loop that only cancellation or an exception ends. Its single piece of state is
 * the snackbar reference, so one banner is built per recovery episode and reused while the
 * condition holds.
 */
package com.evtavan.openheadunit.main

import android.content.Intent

import com.google.android.material.snackbar.Snackbar
import com.welt.openheadunit.R

import kotlinx.coroutines.delay

import unnamed.AdbShell
import unnamed.OutputKind
import unnamed.WifiScanManager

/**
 * Polls the Wi-Fi scan state once a second and keeps an indefinite Restore snackbar
 * up while the state is RECOVERY or the unit is in USB mode. Otherwise the snackbar
 * is dismissed unless the state is WORKING; it is also dismissed when polling stops.
 */
internal class WifiRecoveryWatcher(private val activity: MainActivity) {

    suspend operator fun invoke() {
        var recoveryAction: Snackbar? = null
        try {
            while (true) {
                val ws = WifiScanManager.state.value
                val usbMode = AdbShell.isUsbMode(activity)
                // USB mode forces the banner even when the scan state is WORKING, and it also
                // selects the wifi_scan_fyt_recovery title.
                val wantBanner = usbMode || ws == OutputKind.RECOVERY
                if (wantBanner) {
                    // The null check keeps a single snackbar per episode; without it every
                    // one-second tick would show another indefinite snackbar.
                    if (recoveryAction == null) {
                        val titleRes = if (usbMode) {
                            R.string.wifi_scan_fyt_recovery
                        } else {
                            R.string.wifi_scan_recovery_notice
                        }
                        // The Restore action opens Settings searched for the Wi-Fi scan entry.
                        recoveryAction = Snackbar.make(activity.findViewById(android.R.id.content), titleRes, Snackbar.LENGTH_INDEFINITE).apply {
                            setAction(R.string.wifi_scan_restore_short) {
                                activity.startActivity(
                                    Intent(activity, SettingsActivity::class.java)
                                        .putExtra(
                                            "extra_search_query",
                                            activity.getString(R.string.wifi_scan_title)
                                        )
                                )
                            }
                        }
                        recoveryAction.show()
                    }
                } else if (ws != OutputKind.WORKING) {
                    recoveryAction?.dismiss()
                    recoveryAction = null
                }
                // delay is the loop's suspension point, so cancelling the calling coroutine stops
                // it here and runs the finally block.
                delay(1000)
            }
        } finally {
            // Dismisses on cancellation or exception so the indefinite snackbar does not outlive
            // the watcher.
            recoveryAction?.dismiss()
        }
    }
}
