/*
 * Depending on kind, either forwards each connection state to the activity's handleState, or hands
 * repeatOnLifecycle (STARTED) a block that starts the kind-0 collector.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evtavan.openheadunit.aap.AapProjectionActivity

/** Coroutine bodies run for an AapProjectionActivity and its session. */
private class ActivityCoroutine(
    val activity: AapProjectionActivity,
    val session: ProjectionSession,
    val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            // Collects until the coroutine is cancelled
            0 -> activity.viewModel.connection.state.collect { value -> activity.handleState(session, value) }
            else -> activity.repeatOnLifecycle(Lifecycle.State.STARTED) { ActivityCoroutine(activity, session, 0).run() }
        }
    }
}
