/*
 * Bridges two CarPlayWirelessManager state flows to the CarPlay activity: one carries
 * display-device states, the other this device's connection states. Each method suspends while it
 * collects, so the two must run in separate coroutines and end only on cancellation.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity

class CarPlayNativeLauncher(wireless: CarPlayWirelessManager, private val activity: CarPlayNativeActivity) {

    private val WIRELESS_MANAGER = wireless

    /** Forwards display-device states to the activity; collects until cancelled. */
    suspend fun initCollectDisplayDevice() {
        // Only Error ends the displayed session; other display states are ignored.
        WIRELESS_MANAGER.displayDeviceState.collect { display ->
            when (display) {
                is DisplayDialog.Error -> activity.onDisplayedSessionEnded()
                else -> Unit
            }
        }
    }

    /** Reacts to the connection states of this device; collects until cancelled. */
    suspend fun initCollectSelfDeviceState() {
        WIRELESS_MANAGER.selfDeviceState.collect {
            when (it) {
                is ConnectionState.STATE_FINAL_STOP -> {
                    // Final stop and transient disconnect are handled alike: session state is
                    // reset before the start-up message is shown.
                    activity.resetSessionState()
                    activity.showStartUpMessage()
                }
                is ConnectionState.STATE_TRANSIENT_DISCONNECT -> {
                    activity.resetSessionState()
                    activity.showStartUpMessage()
                }
                ConnectionState.ENABLE_CARPLAY_CLICKED -> {
                    activity.showExternalRestartRequestedMessage()
                }
                ConnectionState.DISCONNECT_CARPLAY_CONNECTION_CLICKED -> {
                    // The click is passed back to the manager rather than handled in the activity.
                    WIRELESS_MANAGER.disconnectCarplayConnection()
                }
                else -> {}
            }
        }
    }
}
