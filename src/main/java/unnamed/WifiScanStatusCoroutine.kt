/*
 * Holds three coroutine bodies for the Wi-Fi scan settings screen. One runs the FYT recovery and
 * reports the result, one forwards the scan manager's state flow to a collector, and one reruns
 * the scan refresh each time the view lifecycle reaches STARTED. They share the fragment's busy
 * flag and render method with the scan manager's singleton state.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment
import com.welt.openheadunit.R

/**
 * Runs the FYT scan recovery and shows its outcome in the progress line.
 * Clears `busy`, refreshes the scan manager and re-renders afterward
 * regardless of how the run ends, cancellation included.
 */
internal suspend fun wifiScanStatusCoroutine(fragment: WifiScanSettingsFragment) {
    // Set and rendered before the run, so the screen shows the busy state while recovery suspends.
    fragment.busy = true
    fragment.render()
    try {
        @Suppress("UNCHECKED_CAST")
        val state = WifiScanManager.fytRecovery.checkConnectionState(
            JournalStateCheck(null, 0) as suspend () -> Boolean,
            JournalStateCheck(null, 1) as suspend () -> Boolean,
            SystemProbe(3)
        )
        fragment.progress.visibility = View.VISIBLE
        // This when has no else branch, so it must cover every RecoveryState value to compile.
        fragment.progress.setText(when (state) {
            RecoveryState.CLOSED -> R.string.wifi_scan_fyt_recovery
            RecoveryState.SCAN_RECOVERY -> R.string.wifi_scan_fyt_restore_scans
            RecoveryState.ADB_RECOVERY -> R.string.wifi_scan_fyt_restored
            RecoveryState.BUSY -> R.string.wifi_scan_detail_fyt_busy
        })
    } finally {
        fragment.busy = false
        // Refreshed before render, so the last render shows the state after recovery.
        WifiScanManager.updateState()
        fragment.render()
    }
}

/** Follows the scan manager's state for as long as the caller's scope lives. */
internal suspend fun wifiScanStateCoroutine(fragment: WifiScanSettingsFragment) {
    WifiScanManager.state.collect(ScanStateCollector(fragment, 1))
}

/** Repeats the view's scan work each time its lifecycle is started. */
internal suspend fun wifiScanLifecycleCoroutine(fragment: WifiScanSettingsFragment) {
    // Suspends until the lifecycle is destroyed; the block is cancelled on stop and starts again
    // on the next start.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.refreshScanResults()
    }
}
