/*
 * The app's side of the FYT Shizuku start-up that the Wi-Fi scan control asks for: the
 * application context it runs in, and the step after each attempt, which recomputes the scan
 * control's state so that the screen and the projection see whether Shizuku now answers.
 */
package unnamed

import android.content.Context
import com.evtavan.openheadunit.App

object FytShizukuBridge {
    val context: Context
        get() = App.context ?: WifiScanManager.context!!

    fun finishStartup() {
        WifiScanManager.updateState()
    }
}
