/*
 * The ADB side of the Shizuku setup: a failed setup step comes out once as the first commit's
 * ConnectionIOException naming the step, and adbd counts as back on its port only after
 * RetryUntilStable reads it stable twice in a row.
 */
package unnamed

import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class AdbSetupStepsTest {

    @Test
    fun aFailedStepIsWrappedOnceNamingIt() = runBlocking {
        val lines = mutableListOf<String>()
        val runner = TypedHolder(StepLogger { lines += it }, 10)
        val failure = try {
            runner.runLogged(SetupStep.START_SHIZUKU) { runner.runLogged(SetupStep.CONNECT_ADB) { throw IOException("refused") } }
            null
        } catch (e: ConnectionIOException) {
            e
        }
        assertEquals(SetupStep.CONNECT_ADB, failure!!.errorType)
        assertEquals("CONNECT_ADB: refused", failure.message)
        assertEquals(listOf("START_SHIZUKU: begin", "CONNECT_ADB: begin", "CONNECT_ADB: failed (IOException: refused)"), lines)
    }

    @Test
    fun adbdCountsAsBackAfterTwoStableReads() = runBlocking {
        ShadowSystemProperties.override("init.svc.adbd", "running")
        ShadowSystemProperties.override("service.adb.tcp.port", "5555")
        val start = System.nanoTime()
        withTimeout(5_000) { retryUntilStable(5555) }
        assertTrue(System.nanoTime() - start >= 500_000_000L)
    }
}
