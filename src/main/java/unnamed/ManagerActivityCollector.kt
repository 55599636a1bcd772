/*
 * Follows the native CarPlay session manager's lifecycle for CarPlayNativeActivity (kind 4): the
 * screen closes once the session's link is lost, or once the manager is idle again with no session
 * active.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlinx.coroutines.flow.FlowCollector

class ManagerActivityCollector(
    private val kind: Int,
    private val manager: CarPlaySessionManager,
    private val activity: CarPlayNativeActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val ended = value is LinkLostState || (value == IdlePhase.INSTANCE && !manager.sessionActive)
        if (ended && !activity.isFinishing) activity.finish()
    }
}
