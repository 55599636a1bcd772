/*
 * Classifies a screen size in pixels at a dpi into a LayoutClass, on the thresholds that
 * LayoutThresholds names (widescreen from 1240 dp wide at ratio 1.67, portrait from 900 dp high
 * under ratio 1.2, rail 880, short portrait 680, narrow 730, horizontal rail under 450), and lists
 * for each class the highest dpi up to a cap that still gives it.
 */
package unnamed

object LayoutClasses {
    /** One layout a size can be given, and the highest dpi that gives it. */
    class Candidate(@JvmField val layout: LayoutClass, @JvmField val dpi: Int)

    @JvmStatic
    fun classify(width: Int, height: Int, dpi: Int, rules: LayoutThresholds): LayoutClass {
        val widthDp = if (dpi > 0) width * 160 / dpi else 0
        val heightDp = if (dpi > 0) height * 160 / dpi else 0
        val ratio = if (heightDp > 0) widthDp.toDouble() / heightDp else 0.0
        val tallPortrait = heightDp >= 900 && ratio < 1.2
        return when {
            widthDp >= 1240 && widthDp > heightDp && (ratio >= 1.67 || !tallPortrait) -> LayoutClass.WIDESCREEN
            widthDp <= 730 && heightDp >= 680 -> LayoutClass.PORTRAIT_NARROW
            tallPortrait -> LayoutClass.PORTRAIT
            widthDp >= 880 && ratio >= 1.67 -> LayoutClass.VERTICAL_RAIL
            heightDp >= 680 -> LayoutClass.PORTRAIT_SHORT
            heightDp < 450 -> LayoutClass.HORIZONTAL_RAIL
            else -> LayoutClass.CANONICAL
        }
    }

    /** From maxDpi (at most 640) down to 80, the first dpi met for each class, highest dpi first. */
    @JvmStatic
    fun candidates(width: Int, height: Int, maxDpi: Int, rules: LayoutThresholds): List<Candidate> {
        val found = LinkedHashMap<LayoutClass, Candidate>()
        if (width <= 0 || height <= 0) return emptyList()
        for (dpi in minOf(maxDpi, 640) downTo 80) {
            val layout = classify(width, height, dpi, rules)
            if (layout !in found) found[layout] = Candidate(layout, dpi)
        }
        return found.values.toList()
    }
}
