/*
 * Runs a suspending block with a 1.5-second limit, returning null and logging a warning on
 * timeout.
 */
package unnamed

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.withTimeoutOrNull

object BluetoothStatusWaiter {
    val busy = AtomicBoolean()
    val executor = ThreadPoolExecutor(
        0,
        1,
        30,
        TimeUnit.SECONDS,
        ArrayBlockingQueue(1),
        NamedThreadFactory(3),
        ThreadPoolExecutor.AbortPolicy()
    )

    suspend fun <T> awaitBluetoothStatus(block: suspend () -> T): T? {
        val result = withTimeoutOrNull(1500) {
            // Wrapping the block in a Result separates a block that returns null from a timeout,
            // the only case where withTimeoutOrNull yields null; getOrThrow then rethrows the
            // block's own failure.
            runCatching { block() }
        }
        if (result != null) {
            return result.getOrThrow()
        }
        Diagnostics.warn("HCT: Bluetooth status service timed out")
        return null
    }
}
