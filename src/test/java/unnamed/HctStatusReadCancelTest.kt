/*
 * The HCT Bluetooth status read (the wake check of the HCT handoff): a caller cancelled while the read runs
 * closes its request through FlagResetCallback, so the read fails at its next check instead of
 * running on to its 1.5 s deadline.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HctStatusReadCancelTest {

    @Test
    fun cancelledCallerClosesTheRunningRead() = runBlocking {
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val failure = AtomicReference<IOException?>()
        val done = CountDownLatch(1)
        val caller = launch(Dispatchers.Default) {
            BinderCallRunner.awaitBluetoothStatus { request ->
                started.countDown()
                release.await()
                try {
                    request.checkNotExpired()
                } catch (e: IOException) {
                    failure.set(e)
                }
                done.countDown()
            }
        }
        assertTrue(started.await(5, TimeUnit.SECONDS))
        caller.cancelAndJoin()
        release.countDown()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("HCT: status request expired", failure.get()?.message)
    }
}
