/*
 * First guess at a display's dpi: its pixel diagonal over its diagonal in inches (160 when the
 * diagonal is unknown), kept between 80 and 640. The portrait flag is the caller's orientation; the
 * caller caps a portrait guess itself.
 */
package unnamed

import kotlin.math.hypot
import kotlin.math.roundToInt

object DpiEstimator {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun estimate(display: PanelInfo, width: Int, height: Int, portrait: Boolean): Int {
        if (display.diagonal <= 0f || width <= 0 || height <= 0) return 160
        return (hypot(width.toDouble(), height.toDouble()) / display.diagonal).roundToInt().coerceIn(80, 640)
    }
}
