/*
 * Suspend helpers that drive the upstream of [source]: forwardFlow relays it through a
 * channel-backed producer, collectInto passes the receiver to it directly, and collectUpstream
 * passes a wrapped collector to its f field.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

// Runs the upstream of [source] in a producer coroutine and passes everything it sends on to [collector].
internal suspend fun CoroutineScope.forwardFlow(
    collector: rp0,
    source: iz
) {
    // A capacity of -3 on the source becomes -2; any other value is passed on unchanged.
    val capacity = if (source.c == -3) -2 else source.c
    val channel = ag3.a(capacity, source.d)
    val producer = o12(eh.C(this, source.e as m70), channel)
    producer.g0(3, producer) { source.c(nd2(this)) }
    kx2.q(collector, producer, true)
}

internal suspend fun rp0.collectInto(source: iz) {
    source.c(this)
}

internal suspend fun CoroutineScope.collectUpstream(
    collector: rp0,
    source: iz
) {
    (source.f as pp0).a(hz(kotlin.jvm.internal.Ref.ObjectRef<Any?>(), this, source, collector))
}
