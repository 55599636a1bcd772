/*
 * Suspends the caller for the given milliseconds without blocking the thread.
 */
package unnamed

import kotlinx.coroutines.delay

internal class DelayedAction {
    suspend operator fun invoke(delayMs: Long) = delay(delayMs)
}
