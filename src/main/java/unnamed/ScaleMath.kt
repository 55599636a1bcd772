/*
 * Scaling of a source picture into a destination box. scaleFactor is the divisor that turns
 * source pixels into destination pixels (the picture fits whole, or covers the box for COVER);
 * the margins are what the scaled picture leaves free on each axis, never negative.
 */
package unnamed

import kotlin.math.roundToInt

object ScaleMath {
    @JvmStatic
    fun scaleFactor(srcWidth: Int, srcHeight: Int, width: Int, height: Int, mode: ScaleMode): Float {
        if (srcWidth <= 0 || srcHeight <= 0 || width <= 0 || height <= 0) return 1.0f
        val x = srcWidth.toFloat() / width
        val y = srcHeight.toFloat() / height
        return if (mode == ScaleMode.COVER) minOf(x, y) else maxOf(x, y)
    }

    @JvmStatic
    fun horizontalMargin(width: Int, srcWidth: Int, scale: Float): Int = (width - (srcWidth / scale).roundToInt()).coerceAtLeast(0)

    @JvmStatic
    fun verticalMargin(height: Int, srcHeight: Int, scale: Float): Int = (height - (srcHeight / scale).roundToInt()).coerceAtLeast(0)
}
