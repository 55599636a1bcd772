/*
 * Passes each event of an EventSource on to the EventCollector with the link it belongs to; a
 * link that is stopping takes no more events.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

class LinkEventHandler(
    private val link: NativeAaLink,
    private val collector: EventCollector,
    completion: Continuation<*>?,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (link.stopping) return
        collector.onEvent(link, value)
    }
}
