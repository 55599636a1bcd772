/*
 * Replays work that the service held back while the settings screen was open: a Bluetooth arrival
 * that should raise the home screen, and a USB auto-connect check. Both are flags on AapService,
 * and each flag is cleared before it is acted on, so a held event is replayed at most once by this
 * handler. If settings is still visible after the wait, neither flag is touched and both stay held
 * for a later pass.
 */
package unnamed

import android.content.Intent

import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.EmbeddedProjectionHostService
import com.evtavan.openheadunit.main.MainActivity
import com.evtavan.openheadunit.main.SettingsActivity
import kotlinx.coroutines.delay

internal class SettingsExitHandler(private val service: AapService) {

    /**
     * Waits briefly, then, once the settings screen is no longer visible,
     * raises the home screen for a held Bluetooth arrival and runs a held
     * USB auto-connect check.
     */
    suspend fun run() {
    delay(1500L)
        // Settings may have been reopened during the 1.5 s wait. In that case nothing is consumed,
        // including the USB flag, which is also nested under this check.
        if (!SettingsActivity.isVisible) {
            if (service.pendingBluetoothArrival) {
                // The flag is cleared before the launch, so a failed launch below is not retried
                // here.
                service.pendingBluetoothArrival = false
                AppLog.info(
                    "AapService: the settings screen closed with a " +
                        "Bluetooth arrival held behind it, raising the home " +
                        "screen now."
                )
                val ctx = service
                // The home screen is raised only when no embedded projection host is bound, or
                // when MainActivity.bluetoothStartsSelfMode allows it for this context.
                if (!EmbeddedProjectionHostService.bound ||
                    MainActivity.bluetoothStartsSelfMode(ctx)
                ) {
                    try {
                        val intent = Intent(ctx, MainActivity::class.java).apply {
                            // NEW_TASK is needed because the activity is started from a Service
                            // context, not from an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("launch_source", "Bluetooth auto-start")
                        }
                        ctx.startActivity(intent)
                    } catch (e: Exception) {
                        // A launch failure is logged and swallowed, so the USB check below still
                        // runs.
                        KeyLogUtils.logWarningException(
                            e,
                            StringBuilder(
                                "AapService: could not raise the home screen for a " +
                                    "held Bluetooth arrival: "
                            )
                        )
                    }
                }
            }
        if (service.pendingUsbAutoConnect) {
            service.pendingUsbAutoConnect = false
            val trigger = service.pendingUsbTrigger
            AppLog.info(
                "AapService: the settings screen closed with a USB " +
                    "auto-connect held behind it, checking USB now " +
                    "(trigger=$trigger)."
            )
            SuspendingCaller.checkDevices(service.usbConnector, false, null, trigger, 0)
        }
        }
    }
}
