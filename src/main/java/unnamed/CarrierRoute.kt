/*
 * A route that carries the phone's native Android Auto link to the head unit (the ZJ module's
 * local socket, the ESP32 BLE relay, or a WPP channel session). The wake plan asks each route
 * whether it can recover a lost link and whether it sends a wake of its own, tells it when a wake
 * is wanted, and closes it when the route is dropped.
 */
package unnamed

interface CarrierRoute {
    /** Whether this route brings a lost link back by itself. */
    fun canRecover(): Boolean

    /** Whether this route sends a wake to the phone of its own. */
    fun sendsWake(): Boolean

    /** A wake is wanted (true) or the earlier wish is merely repeated (false). */
    fun notifyWake(wake: Boolean)

    /** Drops the route and shuts its connection. */
    fun close()
}
