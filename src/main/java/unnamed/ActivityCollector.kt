/*
 * Follows the native CarPlay session's current owner for CarPlayNativeActivity (kind 0): once an
 * iPhone owns the session, the loading overlay fades out.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlinx.coroutines.flow.FlowCollector

class ActivityCollector(private val activity: CarPlayNativeActivity, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value != null) CarPlayNativeActivity.hideLoadingOverlay(activity)
    }
}
