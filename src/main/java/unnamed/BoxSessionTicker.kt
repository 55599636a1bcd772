/*
 * Coroutine body that a CarPlay box session launches when it starts: feeds the session's reducer a
 * TICK every second for as long as the session runs, which sends heartbeats, repeats the open until
 * the box echoes it and ends a session that shows no screen.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BoxSessionTicker(private val session: CarPlayBoxSession) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (session.running) {
            delay(1000L)
            if (session.running) session.processMessage(ScalarKind.TICK)
        }
    }
}
