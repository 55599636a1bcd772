/*
 * Collects one of the session manager's flows into the activity: mode 0 follows the current owner,
 * any other mode the lifecycle state.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity

suspend fun observeSession(
    manager: CarPlaySessionManager,
    activity: CarPlayNativeActivity,
    mode: Int
) {
    when (mode) {
        0 -> manager.currentOwner.collect(ActivityCollector(activity, 0))
        else -> manager.lifecycleState.collect(SessionFlowCollector(4, manager, activity))
    }
}
