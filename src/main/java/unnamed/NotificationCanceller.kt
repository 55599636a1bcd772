/*
 * Waits five seconds, then cancels one notification: id 43 for variant 0, id 42 for any other
 * variant.
 */
package unnamed

import android.app.NotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class NotificationCanceller(
    private val variant: Int,
    private val manager: NotificationManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(5000L)

        val id = when (variant) {
            0 -> 43
            else -> 42
        }
        manager.cancel(id)
    }
}
