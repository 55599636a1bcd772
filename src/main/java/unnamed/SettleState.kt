/*
 * How waiting for the ZBT carrier ended: settled with a cached answer, still busy when the cap ran
 * out, or cancelled by the caller.
 */
package unnamed

enum class SettleState { SETTLED, CARRIER_BUSY, CANCELLED }
