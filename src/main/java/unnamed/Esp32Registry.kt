/*
 * The ESP32 relay carrier that is running now, if any: its connection state, the carrier loop and
 * its job, and the relay session whose listener hears the carrier's frames. Everything is cleared
 * when the carrier ends (ConnectionRecoveryContinuation task 8).
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job

object Esp32Registry {
    /** A relay session: the listener that the running carrier's frames go to. */
    class Session {
        @Volatile var listener: ((Any?) -> Unit)? = null
    }

    @JvmField
    val connectionState = AtomicReference<Any?>(null)

    @JvmField
    @Volatile
    var carrier: Esp32CarrierLoop? = null

    @JvmField
    @Volatile
    var session: Session? = null

    @JvmField
    @Volatile
    var carrierJob: Job? = null
}
