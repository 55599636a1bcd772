/*
 * Two helpers around a ZbtSession: one runs the session and logs any exception other than
 * cancellation instead of passing it on, and the other waits for the session's completion.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Runs the carrier ([ZbtSession.start]), treating anything but cancellation as an
 * unexpected stop that is logged, not thrown.
 */
internal suspend fun carrierMonitorCoroutine(carrier: ZbtSession) {
    try {
        carrier.start()
    } catch (t: CancellationException) {
        throw t
    } catch (t: Exception) {
        Log4.d("NativeAA: [ZBT] carrier stopped unexpectedly: ${t.message}", t)
    }
}

/** Suspends until the carrier's [ZbtSession.completion] is done. */
internal suspend fun carrierMonitorWaiter(carrier: ZbtSession) {
    carrier.completion.await()
}
