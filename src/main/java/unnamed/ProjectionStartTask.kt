/*
 * Hooks the projection activity's session connection stream to a ConnectionListener bound to the
 * night overlay view; collection never returns normally.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evtavan.openheadunit.aap.AapProjectionActivity

// Feeds connection updates to the listener; the collection only ends by cancellation.
internal suspend fun AapProjectionActivity.collectConnectionUpdates(
    hiddenAreaView: NightOverlayView
): Nothing {
    // One listener instance receives every value the current connection flow emits.
    ServiceContainer.get(this).session.connectionHolder.listenerHolder.pending
        .collect(ConnectionListener(hiddenAreaView))
}


internal suspend fun AapProjectionActivity.observeConnectionUpdates(hiddenAreaView: NightOverlayView) {
    repeatOnLifecycle(Lifecycle.State.STARTED) { collectConnectionUpdates(hiddenAreaView) }
}
