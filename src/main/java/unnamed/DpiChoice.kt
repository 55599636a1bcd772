/*
 * The dpi ConnectionArbiter.pickDpi settled on, the stored dpi it started from (0 for none) and
 * why that value won.
 */
package unnamed

class DpiChoice(@JvmField val dpi: Int, @JvmField val stored: Int, @JvmField val reason: AspectMode)
