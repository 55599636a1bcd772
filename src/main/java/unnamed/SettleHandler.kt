/*
 * The restoreRoute step of a ZBT settle wait: runs ZbtConnector.connectZbt for the connector with
 * the given isActive and routeAnswered checks and defaults bitmask; its answer lands in
 * CarrierStatus, which the wait reads next.
 */
package unnamed

class SettleHandler(
    private val connector: ZbtConnector,
    private val isActive: () -> Boolean,
    private val routeAnswered: (Int) -> Boolean,
    private val defaults: Int,
) : () -> Unit {
    override fun invoke() {
        ZbtConnector.connectZbt(connector, isActive, routeAnswered, defaults)
    }
}
