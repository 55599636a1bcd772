/*
 * Combines flows: one coroutine per flow sends indexed values into a shared channel, and this loop
 * keeps each slot's latest value and passes the whole array to the transform once every flow has
 * emitted.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

@Suppress("UNCHECKED_CAST")
suspend fun <T> w70.combineFlows(
    flows: Array<pp0<T>>,
    transform: FlowEmitLambda,
    collector: rp0
) {
    val size = flows.size
    // With no flows nothing is launched and nothing is emitted.
    if (size == 0) return

    val empty = UiCompat.uninitializedMarker
    val values = arrayOfNulls<Any>(size)
    ByteArrays.fill(values, empty, 0, size)
    
    val channel = HeadUnitUtils.createChannel(size, 0, 6)

    val counter = AtomicInteger(size)
    for (i in 0 until size) {
        AppLauncher.launch(3, null, this, BluetoothEnableCoroutine(flows, i, counter, channel))
    }

    val lastUpdate = ByteArray(size)

    // Starts at 1 so the zero-filled lastUpdate entries never match on the first round.
    var round: Byte = 1
    var emittedCount = size

    var iv = ValueHolder3.nullIfUnset(channel.receiveCatching()) as c61<T>?
    while (iv != null) {
        // Drain buffered updates until one flow updates twice in the same round
        while (iv != null) {
            val i = iv.index
            val oldVal = values[i]
            values[i] = iv.value

            // Counts down only on a slot's first value, so with 3 flows the transform waits until
            // all three have reported.
            if (oldVal === empty) {
                emittedCount--
            }

            if (lastUpdate[i] == round) {
                break
            }

            lastUpdate[i] = round
            iv = ValueHolder3.nullIfUnset(channel.tryReceive()) as c61<T>?
        }

        if (emittedCount == 0) {
            transform.invoke(collector, values)
        }

        round = (round + 1).toByte()

        iv = ValueHolder3.nullIfUnset(channel.receiveCatching()) as c61<T>?
    }
}
