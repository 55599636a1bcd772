/*
 * Depending on kind, either forwards each connection state to the activity's handleState, or hands
 * m71.y a block that starts the kind-0 collector.
 */
package unnamed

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
            else -> m71.y(activity) { ActivityCoroutine(activity, session, 0).run() }
        }
    }
}
