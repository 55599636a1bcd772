/*
 * Launched on the session's scope when a projection session ends (DispatchCallback2 kind 9): the
 * session's audio tracks are released and the frames still queued for the decoder are dropped, so
 * the next session starts clean.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ServiceCoroutine(
    val session: ProjectionSession,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        session.restartAudio()
        session.videoQueue.clear()
    }
}
