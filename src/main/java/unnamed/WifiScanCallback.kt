/*
 * Background work of Settings > Wi-Fi scan control, run off the main thread by
 * WifiScanSettingsFragment.runAsync (which then clears its authorizing flag and redraws). Kind 2
 * authorises Shizuku through the FYT setup, run by the user outside FYT mode: it is the setup that
 * FYT mode (the start during a connection) asks to have been used once, creating and authorising
 * the ADB key. A failure is logged, and the screen's status then shows what stays missing.
 */
package unnamed

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment
import kotlinx.coroutines.runBlocking

class WifiScanCallback(private val fragment: WifiScanSettingsFragment, private val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context?.applicationContext ?: return
        try {
            runBlocking { FytShizukuSetup(context, false) { fragment.isAdded }.setup() }
        } catch (e: Exception) {
            AppLog.warn("WifiScanControl: the FYT authorisation failed: " + e.message)
        }
    }
}
