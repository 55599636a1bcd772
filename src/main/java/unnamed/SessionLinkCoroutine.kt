/*
 * Coroutine body that CarPlayNativeActivity launches in its lifecycle scope for a native session:
 * follows one of the session manager's flows (mode 0 the current owner, mode 1 the lifecycle
 * state) until the scope ends.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SessionLinkCoroutine(
    private val manager: CarPlaySessionManager,
    private val activity: CarPlayNativeActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = observeSession(manager, activity, mode)
}
