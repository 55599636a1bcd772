/*
 * Switches to a native Android Auto connection. Any live connection is first closed with a
 * DEVICE_SWITCH bye-bye, and the code suspends until the disconnect completes. Then, if no MAC is
 * given, MainActivity shows the driver selector; otherwise AapService is sent a poke carrying the
 * MAC as an explicit pick.
 */
package unnamed

import android.content.Intent

import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.protocol.proto.Control
import com.evtavan.openheadunit.main.MainActivity
import kotlinx.coroutines.flow.first

internal class NativeAaLauncher(@JvmField val service: AapService, @JvmField val macAddress: String?) {
    suspend fun run() {
        val mac = macAddress
        if (service.connectionController().isConnected()) {
            service.connectionController().requestDisconnect(
                true, false, Control.ByeByeReason.DEVICE_SWITCH, null
            )
            val controller = service.connectionController()
            // Suspending here keeps both intents below from being sent while the old session is
            // still up.
            controller.connectionState.first { it !is Connected }
        }
        // A null MAC and an empty MAC both lead to the selector.
        if (mac == null || mac.isEmpty()) {
            val selector = Intent(service, MainActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                putExtra("show_driver_selector", true)
            }
            service.startActivity(selector)
        } else {
            val poke = Intent(service, AapService::class.java).apply {
                action = "com.example.openheadunit.ACTION_NATIVE_AA_POKE"
                putExtra("extra_mac", mac)
                putExtra("extra_explicit_pick", true)
            }
            service.startService(poke)
        }
    }
}
