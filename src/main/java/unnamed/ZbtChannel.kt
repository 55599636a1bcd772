/*
 * One connection of a ZbtSession to the module's daemon: its framed byte channel and what the
 * module last reported about the phone on it.
 */
package unnamed

class ZbtChannel {
    @JvmField var bytes: ZbtByteChannel? = null
    @JvmField @Volatile var lastState: LinkState? = null
    @JvmField @Volatile var phoneConnected = false
    @JvmField @Volatile var reconnectAllowed = true
    @JvmField @Volatile var reconnectRequested = false
    @JvmField @Volatile var firstBytesSeen = false
}
