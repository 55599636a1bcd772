/*
 * Inside runWithLifecycle for the activity, collects the view model's connection state, passing
 * every state to a ConnectionStateCollector that shares stateRef with the activity.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapProjectionActivity

/**
 * Collects the activity's connection state into a [ConnectionStateCollector]
 * for as long as the activity's lifecycle allows.
 */
class ProjectionActivityCoroutine(
    private val activity: AapProjectionActivity,
    private val stateRef: StateRef
) {

    suspend operator fun invoke() {
        runWithLifecycle(activity) {
            activity.viewModel.connectionState.collect(ConnectionStateCollector(stateRef, activity))
        }
    }
}
