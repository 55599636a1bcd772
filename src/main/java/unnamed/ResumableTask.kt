/*
 * A handoff's transport scope, picked by kind. Kind 2 belongs to a ProjectionSessionManager: the
 * link that a Wi-Fi handoff hands it (WifiHandoffJob, after the WPP opening) carries the rest of
 * the Wi-Fi join (WifiJoinSession, the versions already exchanged), which sends the phone to this
 * unit's projection server; it returns once the phone closes the link, so the caller can close the
 * socket.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

class ResumableTask(
    private val target: Any?,
    private val payload: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(arg: Any?): Any? {
        check(kind == 2) { "ResumableTask kind $kind is not in the build yet" }
        val link = arg as Closeable2
        val connection = (target as ProjectionSessionManager).service.nativeAa
        runInterruptible(Dispatchers.IO) { WifiJoinSession(connection, link, true).run() }
        return Unit
    }
}
