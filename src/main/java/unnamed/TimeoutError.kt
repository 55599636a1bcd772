/*
 * Thrown when a block run under HeadunitUtils.withTimeout outlives its deadline; coroutine names
 * the timeout job whose deadline fired, so an outer timeout can tell its own error from an inner one.
 */
package unnamed

import kotlinx.coroutines.CancellationException

class TimeoutError(message: String, @JvmField val coroutine: TimeoutJob?) : CancellationException(message)
