/*
 * Runs one blocking Bluetooth status read (raw Binder transactions to the head unit's Bluetooth
 * service) on BluetoothStatusWaiter's single worker thread and suspends until it is done. The read
 * gets an HctWakeRequest with a 1.5 s deadline that it checks around each transaction; when the
 * caller is cancelled the request is closed, so the read stops at its next check. Only one read
 * runs at a time: a second one while the worker is busy fails with IOException.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.RejectedExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

object BinderCallRunner {
    private const val LIMIT_NS = 1_500_000_000L

    suspend fun <T> awaitBluetoothStatus(read: (HctWakeRequest) -> T): T {
        val request = HctWakeRequest(System.nanoTime() + LIMIT_NS)
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation(FlagResetCallback(request) as (Throwable?) -> Unit)
            try {
                BluetoothStatusWaiter.executor.execute {
                    val result = runCatching { read(request) }
                    if (continuation.isActive) continuation.resumeWith(result)
                }
            } catch (e: RejectedExecutionException) {
                continuation.resumeWithException(IOException("HCT: another Bluetooth status read is running", e))
            }
        }
    }
}
