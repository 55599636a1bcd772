/*
 * Collects a flow until an element passes the predicate: that element goes into result and the
 * collection ends with a FlowAbortException owned by this collector.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class MatchingCollector(
    @JvmField val kind: Int,
    @JvmField val predicate: MatchPredicate,
    @JvmField val result: Ref.ObjectRef<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (predicate.test(value)) {
            result.element = value
            throw FlowAbortException(this)
        }
    }
}
