/*
 * Timings of the ZBT module route: the retry backoff between dial attempts, and how long and how
 * often ZbtConnector.awaitSettled polls for the carrier to settle.
 */
package unnamed

object AwaitSettled {
    val BACKOFF_MS = longArrayOf(1000L, 2000L, 4000L, 8000L)
    const val SETTLE_CAP_MS = 15000L
    const val POLL_MS = 250L
}
