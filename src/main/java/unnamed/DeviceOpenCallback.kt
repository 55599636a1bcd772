/*
 * Hears whether a USB device that the service was asked to open got a session
 * (AapService.openDevice).
 */
package unnamed

class DeviceOpenCallback(private val onResult: (Boolean) -> Unit) {
    fun opened(ok: Boolean) = onResult(ok)
}
