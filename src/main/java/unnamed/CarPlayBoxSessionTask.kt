/*
 * Collects one event stream for the activity until collection ends: mode 0 takes the phase events,
 * and any other mode takes video size events.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity

internal suspend fun runCarPlayBoxSession(session: CarPlayBoxSession, activity: CarPlayBoxActivity, mode: Int) {
    if (mode == 0) {
        session.closeEvents.collect(CarPlayBoxCallback(activity, 0))
    } else {
        session.videoSizeEvents.collect(CarPlayBoxCallback(activity, 1))
    }
}
