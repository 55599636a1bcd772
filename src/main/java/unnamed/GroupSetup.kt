/*
 * Creates the Wi-Fi Direct group once this unit's own hotspot is down, or gives up when the
 * launcher was replaced meanwhile (CoroutineTask stage 10).
 */
package unnamed

class GroupSetup(private val manager: WifiDirectManager) {
    @Volatile var aborted: String? = null
        private set

    fun abort(reason: String) {
        aborted = reason
        Log4.warn("WifiLauncherNative: group setup aborted: $reason")
    }

    fun createGroup() {
        if (aborted == null) manager.createGroup()
    }
}
