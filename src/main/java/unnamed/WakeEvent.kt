/*
 * One wake sent to the phone over the HCT link, numbered in the order the wakes went out; the
 * wake watchdog waits for the WPP connection that should follow it.
 */
package unnamed

class WakeEvent(val number: Int, val atMs: Long = android.os.SystemClock.elapsedRealtime())
