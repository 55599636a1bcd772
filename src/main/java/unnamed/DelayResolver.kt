/*
 * Schedules a timeout for a coroutine context: through the context's dispatcher when it can delay
 * (the main and default dispatchers can), else on one shared daemon timer thread.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
class DelayResolver private constructor(private val delay: Delay?) {

    fun scheduleTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        if (delay != null) return delay.invokeOnTimeout(timeMillis, block, context)
        val future = timer.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        return DisposableHandle { future.cancel(false) }
    }

    companion object {
        private val timer: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "timeout-timer").apply { isDaemon = true } }
        }

        @JvmStatic
        fun delayOf(context: CoroutineContext): DelayResolver =
            DelayResolver(context[ContinuationInterceptor] as? Delay)
    }
}
