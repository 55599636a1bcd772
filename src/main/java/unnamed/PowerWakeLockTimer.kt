/*
 * Keeps the CPU awake while waiting for a session to end, then stops or aborts the service. It
 * also clears the service's reference to this timer job before the stop or abort.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

class PowerWakeLockTimer(
    private val service: AapService,
    private val delayMs: Long,
    private val graceful: Boolean
) {

    /**
     * Holds a partial wake lock while waiting up to [delayMs] (polling at most
     * every 5 s) for the session to stay active, then stops the service
     * when [graceful], otherwise aborts it.
     */
    suspend operator fun invoke() {
        // The wake lock expires 30 s after the wait would end, so a stalled wait cannot hold the
        // CPU awake indefinitely; for example, delayMs 10000 gives 40000 ms.
        val hardLimit = 30000L + delayMs
        val wakeLock: PowerManager.WakeLock? = try {
            val power = service.getSystemService(Context.POWER_SERVICE) as PowerManager
            power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OpenHeadunit::ExternalPowerDisconnect").apply {
                // Without reference counting, one release frees the lock however it was acquired.
                setReferenceCounted(false)
                acquire(hardLimit)
            }
        } catch (e: Exception) {
            AppLog.w("AapService: external-power disconnect: could not hold the CPU awake for the timer: $e")
            null
        }
        try {
            val deadline = SystemClock.elapsedRealtime() + delayMs
            while (true) {
                // The loop exits as soon as the session is inactive or the deadline passes. Each
                // sleep is capped at 5 s, so with 12 s remaining it sleeps 5, 5 and then 2 s.
                if (!service.isSessionActive()) { break }
                val remaining = deadline - SystemClock.elapsedRealtime()
                if (remaining <= 0L) { break }
                delay(minOf(remaining, 5_000L))
            }
            service.wakeLockTimerJob = null
            if (graceful) {
                service.stopService()
            } else {
                service.abort()
            }
        } finally {
            // The finally block releases the lock even when the coroutine is cancelled or the stop
            // throws.
            wakeLock?.let { if (it.isHeld) it.release() }
        }
    }
}
