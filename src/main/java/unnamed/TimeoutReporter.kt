/*
 * Sleeps for timeoutSeconds seconds, then aborts the service with a reason naming that timeout;
 * cancelling the coroutine first prevents the abort.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.delay

/**
 * Coroutine that waits for a timeout period and reports termination reason.
 */
class TimeoutReporter(
    private val timeoutSeconds: Long,
    private val service: AapService
) {
    suspend operator fun invoke() {
        delay(timeoutSeconds * 1000)
        service.abort("timeout (${timeoutSeconds}s)")
    }
}
