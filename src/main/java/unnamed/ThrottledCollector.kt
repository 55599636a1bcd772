/*
 * Each emitted value cancels and joins the job stored in the shared holder, then starts a new job
 * that waits the configured delay before forwarding the value downstream.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * FlowCollector that cancels and waits for the job launched for the previous
 * value before launching a new one in [scope] for each new value.
 */
class ThrottledCollector(
    private val holder: ValueHolder4,
    private val scope: CoroutineScope,
    private val config: ThrottleConfig,
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        (holder.value as Job?)?.let {
            it.cancel(ScopedFlowCancellationException())
            it.join()
        }
        // emit returns once the job is launched; a later value that arrives during the delay
        // replaces this one before it is forwarded.
        holder.value = scope.launch {
            if (config.delayMs > 0) delay(config.delayMs)
            downstream.emit(value)
        }
    }
}
