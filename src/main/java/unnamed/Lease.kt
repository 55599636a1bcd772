/*
 * A hold on the Bluetooth module taken by one operation (an arming, a WPP session): whether the
 * holder lets an arming fall back to Android Bluetooth while the module is busy, and the channel
 * on which the module's answers reach the holder.
 */
package unnamed

import kotlinx.coroutines.channels.Channel

class Lease(val owner: String, private val fallback: Boolean) {
    val channel = Channel<Any?>(Channel.UNLIMITED)

    fun allowsFallback(): Boolean = fallback

    /** Ends the hold; a holder waiting on the channel sees it closed. */
    fun release() {
        channel.close()
    }
}
