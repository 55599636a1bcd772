/*
 * The size of the car's display panel that the dpi choice reads: its diagonal in inches (0 when
 * unknown).
 */
package unnamed

class PanelInfo(@JvmField val diagonal: Float)
