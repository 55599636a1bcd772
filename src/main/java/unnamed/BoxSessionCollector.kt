/*
 * Coroutine body that CarPlayBoxActivity launches in its lifecycle scope: collects one of the box
 * session's flows (mode 0 the phase, mode 1 the video size) until the scope ends.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class BoxSessionCollector(
    private val session: CarPlayBoxSession,
    private val activity: CarPlayBoxActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runCarPlayBoxSession(session, activity, mode)
}
