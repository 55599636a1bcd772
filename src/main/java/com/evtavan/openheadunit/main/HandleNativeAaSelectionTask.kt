/*
 * Decides whether the module counts as reachable, then shows one of two native Android Auto
 * dialogs on the settings fragment. The constructor flag is checked first, then whether a
 * Bluetooth device is active, then the discovery value, and only then a probe run on the IO
 * dispatcher.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ZbtConnector as AndroidNativeAaGate
import unnamed.BluetoothDeviceChecks
import unnamed.BridgeKind
import unnamed.Snapshot3 as ProfileSelection

/**
 * Works out whether the module is reachable, then shows the matching native Android Auto dialog.
 */
internal class HandleNativeAaSelectionTask(
    private val chosen: Boolean,
    private val discovery: ProfileSelection,
    private val fragment: SettingsFragment,
    private val measurement: AndroidNativeAaGate,
    private val externalBtEvidence: String,
) {
    suspend fun run() {
        // If any Bluetooth device is active, the result is false even when discovery reports true.
        // The probe runs only when discovery holds null.
        val moduleReachable = when {
            chosen -> true
            BluetoothDeviceChecks.instance.activeDevice() != null -> false
            else -> discovery.reachable ?: withContext(Dispatchers.IO) {
                viaModule(measurement)
            }
        }

        // The probe may suspend long enough for the fragment to leave its activity, so no dialog
        // is shown once it is no longer added.
        if (!fragment.isAdded) return

        val state = measurement.transport

        // The compatibility dialog appears only when the kind is not REACHABILITY and the module
        // is unreachable. For example, REACHABILITY with false still reaches the external
        // Bluetooth dialog.
        if (state.mode != BridgeKind.REACHABILITY && !moduleReachable) {
            fragment.showAndroidNativeAaCompatibility()
            return
        }

        fragment.showExternalBtNativeAaDialog(externalBtEvidence, moduleReachable)
    }
}
