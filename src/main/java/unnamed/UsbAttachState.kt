/*
 * Until when (wall clock, ms) the USB attach activity has the plugged-in device to itself; after
 * it the service takes the device up (CoroutineTask stage 8).
 */
package unnamed

object UsbAttachState {
    @JvmField
    @Volatile
    var activityDeadline = 0L

    /** The attach activity takes the device for the next windowMs. */
    @JvmStatic
    fun claim(windowMs: Long) {
        activityDeadline = System.currentTimeMillis() + windowMs
    }
}
