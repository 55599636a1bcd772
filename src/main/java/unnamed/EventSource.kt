/*
 * A stream of link events (state changes of the native link's carrier) that one collector at a
 * time reads until the stream ends.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventSource(private val events: Flow<Any?>) {
    suspend fun collectWith(collector: FlowCollector<Any?>) = events.collect(collector)
}
