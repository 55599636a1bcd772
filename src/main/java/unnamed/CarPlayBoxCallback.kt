/*
 * Receives the box session's changes for CarPlayBoxActivity. Mode 0 takes the session phase and
 * finishes the activity once the session has ended; mode 1 takes the video size the box reports
 * and sizes the projection view to it.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity
import kotlinx.coroutines.flow.FlowCollector

class CarPlayBoxCallback(private val activity: CarPlayBoxActivity, private val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (mode == 0) {
            if (value is EndedPhase && !activity.isFinishing) activity.finish()
        } else if (value is ValuePair) {
            activity.projectionView.setSize((value.first as Number).toInt(), (value.second as Number).toInt())
        }
    }
}
