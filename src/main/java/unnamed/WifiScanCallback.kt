/*
 * Background work of Settings > Wi-Fi scan control, run off the main thread by
 * WifiScanSettingsFragment.runAsync (which then clears its authorizing flag and redraws). Kind 2
 * authorises Shizuku through the FYT setup, for as long as the screen stays attached; a failure is
 * logged, and the screen's status then shows what stays missing.
 */
package unnamed

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment
import kotlinx.coroutines.runBlocking

class WifiScanCallback(private val fragment: WifiScanSettingsFragment, private val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context?.applicationContext ?: return
        try {
            runBlocking { FytShizukuSetup(context, true) { fragment.isAdded }.setup() }
        } catch (e: Exception) {
            AppLog.warn("WifiScanControl: the FYT authorisation failed: " + e.message)
        }
    }
}
