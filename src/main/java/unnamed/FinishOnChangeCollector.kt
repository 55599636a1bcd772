/*
 * Reacts to values collected from a flow in one of two ways: it closes a CarPlayNativeActivity
 * when a number differs from a fixed index, or it tags each value with its index and sends it into
 * a shared channel.
 */
package unnamed

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlin.collections.IndexedValue
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/**
 * Kinds 0 and 1 finish the activity once a different number is emitted;
 * kind 2 forwards each value with its index to a channel.
 */
class FinishOnChangeCollector private constructor(
    private val kind: Int,
    private val index: Int,
    private val target: Any,
) : FlowCollector<Any?> {

    /**
     * This is the channel form with kind 2, and send suspends while the channel cannot take the
     * value.
     */
    constructor(channel: Channel<*>, index: Int) : this(2, index, channel)

    constructor(index: Int, activity: CarPlayNativeActivity, kind: Int) : this(kind, index, activity)

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Example: with index 3, emitting 3 leaves the activity open and emitting 4 finishes
            // it; a value that is not a Number throws ClassCastException.
            0 -> if ((value as Number).toInt() != index) {
                (target as CarPlayNativeActivity).finish()
            }
            1 -> if ((value as Number).toInt() != index) {
                (target as CarPlayNativeActivity).finish()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Channel<IndexedValue<Any?>>).send(IndexedValue(index, value))
                // Give the other producers a chance to emit
                yield()
            }
        }
    }
}
