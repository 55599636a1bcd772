/*
 * Watches a running stream session while its owner waits for it to end (CoroutineTask stage 1):
 * once the session's deadline has passed it is marked failed and released, so the wait ends. The
 * owner cancels this watch when the session ends first.
 */
package unnamed

import android.os.SystemClock
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SessionWatchTask(private val session: StreamSession, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && !session.stopped) {
            // Long.MIN_VALUE means no deadline was set.
            val deadline = session.deadline
            if (deadline != Long.MIN_VALUE && SystemClock.elapsedRealtime() >= deadline) {
                AppLog.warn("StreamSession: deadline passed; releasing the session")
                session.failed = true
                session.release()
                return
            }
            delay(500L)
        }
    }
}
