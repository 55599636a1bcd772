/*
 * Waits 1.5 seconds and then sends a media play key press followed by its release. The keys go out
 * only if the scope is still active, the service is not stopping and the connection is still
 * Connected. Other failures are logged, not thrown. stopDiscovery always disconnects first, then
 * tears down the hotspot only when it matches the given target.
 */
package unnamed

import android.view.KeyEvent
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class AutoResumePlayback(
    private val service: AapService,
    private val scope: CoroutineScope,
) {

    suspend fun autoResume() {
        try {
            delay(1500)
            if (scope.isActive && !service.isStopping) {
                if (service.connectionController().connectionState.value is Connected) {
                    AppLog.info("AapService: Dispatching auto-resume play key")
                    // Press and release of the play key
                    service.connectionController().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY, true, null, "auto-resume")
                    service.connectionController().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY, false, null, "auto-resume")
                } else {
                    AppLog.warn("AapService: Connection state changed before auto-resume could dispatch")
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still ends as cancelled; the general
            // Exception branch below would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            AppLog.error("AapService: Error while auto-resuming playback: ${e.message}", e)
        }
    }

    suspend fun stopDiscovery(target: Any?) {
        val hotspot = service.hotspotManager
        service.connectionController().disconnect()

        // The disconnect above runs even when this returns early, so a stopping service or a
        // non-matching target only skips the hotspot teardown.
        if (service.isStopping || !hotspot.matches(target)) return

        hotspot.client.shutdown()
        hotspot.stopRequested = true
        hotspot.activeLink?.close()
        hotspot.teardown(HotspotDisableStage.LAST)
    }
}
