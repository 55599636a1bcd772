/*
 * The weaker sign of an external Bluetooth (ZBT) module: its daemon's port on this unit answers a
 * TCP connect, without the module naming itself. reason() is the evidence text, or null when
 * nothing listens there.
 */
package unnamed

object ReachabilityCheck {
    fun reason(): String? = try {
        ZbtGreeting.connect().close()
        "module port ${ZbtGreeting.HOST}:${ZbtGreeting.port} answers"
    } catch (e: Exception) {
        null
    }
}
