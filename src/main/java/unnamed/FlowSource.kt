/*
 * Passes the receiver and value to the source's g field.
 */
package unnamed

internal suspend fun rp0.emitFlowSource(
    source: iz,
    value: Any?
) {
    (source.g as up0).a(this, value)
}
