/*
 * Launched on the session's scope when a projection session ends (DispatchCallback2 kind 9): the
 * video decoder's session stops and the frames still queued for it are dropped, so the next session
 * starts clean (the transport's release closes its audio channels).
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ServiceCoroutine(
    val session: ProjectionSession,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ServiceContainer.from(session.context).videoDecoder.stopSession("session ended")
    }
}
