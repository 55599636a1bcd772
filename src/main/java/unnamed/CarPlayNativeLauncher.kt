/*
 * Bridges two CarPlayWirelessManager state flows to the CarPlay activity: one carries
 * display-device states, the other this device's connection states. Each method suspends while it
 * collects, so the two must run in separate coroutines and end only on cancellation.
 * CarPlayNativeActivity launches one coroutine per mode (0 the display device, 1 the connection
 * state) in its lifecycle scope.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class CarPlayNativeLauncher(
    wireless: CarPlayWirelessManager,
    private val activity: CarPlayNativeActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    private val WIRELESS_MANAGER = wireless

    override suspend fun invoke(scope: CoroutineScope) =
        if (mode == 0) initCollectDisplayDevice() else initCollectSelfDeviceState()

    /** Forwards display-device states to the activity; collects until cancelled. */
    suspend fun initCollectDisplayDevice() {
        // A known video size means the stream is coming: the loading overlay fades out.
        WIRELESS_MANAGER.deviceBinder.collect { display ->
            when (display) {
                null -> Unit
                else -> CarPlayNativeActivity.hideLoadingOverlay(activity)
            }
        }
    }

    /** Reacts to the connection states of this device (SessionFlowCollector kind 3); collects until cancelled. */
    suspend fun initCollectSelfDeviceState() {
        // Back to idle with no session starting: the session ended, so the screen closes.
        WIRELESS_MANAGER.stateBinder.collect(SessionFlowCollector(3, WIRELESS_MANAGER, activity))
    }
}
