/*
 * A handoff's transport scope, picked by kind. Kind 2 belongs to a ProjectionSessionManager: it
 * runs the Android Auto session over the link that a Wi-Fi handoff hands it (WifiHandoffJob, after
 * the WPP opening) and returns once that session has ended, so the caller can close the socket.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ResumableTask(
    private val target: Any?,
    private val payload: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(arg: Any?): Any? {
        check(kind == 2) { "ResumableTask kind $kind is not in the build yet" }
        val link = arg as Closeable2
        val session = (target as ProjectionSessionManager).service.session
        val started = withContext(Dispatchers.IO) {
            session.start(link.inputStream, link.outputStream, link, link.label)
        }
        // start answers once the handshake is through; the session then runs until it ends.
        if (started) session.state.first { it is DisconnectedState }
        return Unit
    }
}
