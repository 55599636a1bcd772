/*
 * Decides whether a one-time hint over the home pages appears, and works out where it goes.
 * shouldShow combines state flags into one yes or no, using isIdle to allow only a few primary
 * statuses. For layout, bestSpot runs emptySpot over screen regions to find free room for the
 * spotlight hole. place then shrinks a hole inside that spot through fixed scales and asks
 * calloutFor for a bubble beside it. centredCallout places a bubble without any hole. The object
 * holds no mutable state, so every result depends only on the arguments.
 */
package com.evtavan.openheadunit.main

import kotlin.math.min

/**
 * Decides whether the home pages hint is shown, and where its spotlight hole and its
 * callout go.
 */
object HomePagesHintPolicy {

    /** An axis-aligned rectangle. */
    data class Box(val left: Int, val top: Int, val right: Int, val bottom: Int) {
        val width: Int get() = right - left
        val height: Int get() = bottom - top
        /**
         * Integer division truncates, so for left 0 and right 5 the centre is 2.
         */
        val centerX: Int get() = (left + right) / 2
        val centerY: Int get() = (top + bottom) / 2
    }

    /**
     * shouldShow needs every one of these flags to allow the hint, so any single blocking flag
     * hides it.
     */
    data class Input(
        val alreadyShown: Boolean,
        val launcherActive: Boolean,
        val widgetsSupported: Boolean,
        val widgetsOn: Boolean,
        val connected: Boolean,
        val status: HomePrimaryPolicy.Status?,
        val bringUpRunning: Boolean,
        val otherNoticeShowing: Boolean,
        val onMainPage: Boolean,
    )

    /**
     * A null status is not in this set, so isIdle treats a missing status as not idle.
     */
    private val idleStatuses = setOf(
        HomePrimaryPolicy.Status.READY,
        HomePrimaryPolicy.Status.WAITING,
        HomePrimaryPolicy.Status.SEARCHING,
        HomePrimaryPolicy.Status.PHONE_DETECTED,
    )

    /** Hole scales tried in order, from the full size down to the minimum size. */
    private val HOLE_SCALES = listOf(1.0f, 0.85f, 0.7f, 0.55f, 0.4f, 0.0f)

    /** Whether [status] counts as idle. */
    fun isIdle(status: HomePrimaryPolicy.Status?): Boolean = status in idleStatuses

    /** Whether to show the hint right now. Centralised so the activity stays trivial. */
    fun shouldShow(input: Input): Boolean = !input.alreadyShown &&
        input.launcherActive &&
        input.widgetsSupported &&
        input.widgetsOn &&
        !input.connected &&
        isIdle(input.status) &&
        !input.bringUpRunning &&
        !input.otherNoticeShowing &&
        input.onMainPage

    /** Where the callout bubble was placed relative to the spotlighted hole. */
    enum class Side { LEFT, RIGHT, ABOVE, BELOW }

    /**
     * @property hole The spotlighted bounds.
     * @property callout The placed bubble bounds.
     * @property side The side of the hole the callout sits on.
     * @property calloutSize The index of the size actually used.
     */
    data class Placement(val hole: Box, val callout: Box, val side: Side, val calloutSize: Int)

    /** A callout size. */
    data class Size(val width: Int, val height: Int)

    /**
     * Places the hole inside [anchor] and the callout next to it.
     *
     * Tries [preferredMinSize] and then [minSize] as the hole's minimum side, each area of
     * [bounds], each of [sizes] in order and each hole scale from the largest down, and returns
     * the first combination whose callout fits; null if none does.
     */
    fun place(
        anchor: Box,
        maxWidth: Int,
        maxHeight: Int,
        minSize: Int,
        bounds: List<Box>,
        sizes: List<Size>,
        gap: Int,
        safetyGap: Int,
        outwardRight: Boolean,
        preferredMinSize: Int = minSize,
    ): Placement? {
        /**
         * The preferred minimum is tried across every area, size and scale before the smaller
         * minimum is tried. distinct stops a second identical pass when both minimums are equal.
         */
        for (holeMin in listOf(preferredMinSize, minSize).distinct()) {
            for (safe in bounds) {
                for ((i, size) in sizes.withIndex()) {
                    // Scales run from largest to smallest, so the first hit keeps the biggest hole
                    // that still leaves room for the callout. The final 0.0 shrinks the hole to
                    // holeMin.
                    for (scale in HOLE_SCALES) {
                        val hole = sizedHole(anchor, maxWidth, maxHeight, holeMin, scale, outwardRight)
                        val callout = calloutFor(hole, safe, size, gap, safetyGap, outwardRight)
                        // The returned index is i into sizes, so the result maps back to the size
                        // list that was passed in.
                        if (callout != null) return Placement(hole, callout.first, callout.second, i)
                    }
                }
            }
        }
        /**
         * Reached when no combination fits, which includes an empty bounds or sizes list.
         */
        return null
    }

    /**
     * The callout of [size] beside [hole], fully inside [bounds], or null.
     *
     * Sides are tried outward-horizontal, inward-horizontal, below, above. A side only counts
     * when the hole's centre meets the callout's facing edge at least [safetyGap] away from
     * its ends.
     */
    private fun calloutFor(
        hole: Box,
        bounds: Box,
        size: Size,
        gap: Int,
        safetyGap: Int,
        outwardRight: Boolean,
    ): Pair<Box, Side>? {
        val w = size.width
        val h = size.height
        // A callout larger than the area can never fit on any side, so it is rejected before any
        // candidate is built.
        if (w > bounds.width || h > bounds.height) return null

        // With outwardRight true the order is RIGHT, LEFT, BELOW, ABOVE; otherwise it is LEFT,
        // RIGHT, BELOW, ABOVE.
        val sides = listOf(
            if (outwardRight) Side.RIGHT else Side.LEFT,
            if (outwardRight) Side.LEFT else Side.RIGHT,
            Side.BELOW,
            Side.ABOVE,
        )
        for (side in sides) {
            val callout = when (side) {
                Side.LEFT, Side.RIGHT -> {
                    val left = if (side == Side.LEFT) hole.left - gap - w else hole.right + gap
                    // Only the cross axis is clamped into bounds. The main axis is fixed by the
                    // gap from the hole, so a bubble pushed out of bounds that way is caught by
                    // the inside test below.
                    val top = (hole.centerY - h / 2).coerceIn(bounds.top, bounds.bottom - h)
                    Box(left, top, left + w, top + h)
                }
                Side.ABOVE, Side.BELOW -> {
                    val top = if (side == Side.ABOVE) hole.top - gap - h else hole.bottom + gap
                    val left = (hole.centerX - w / 2).coerceIn(bounds.left, bounds.right - w)
                    Box(left, top, left + w, top + h)
                }
            }
            val inside = callout.left >= bounds.left && callout.right <= bounds.right &&
                callout.top >= bounds.top && callout.bottom <= bounds.bottom
            val tailFits = when (side) {
                // Example: a hole centre y of 100 with a callout from 90 to 190 and a safetyGap of
                // 16 gives the range 106..174. Since 100 is outside it, this side is rejected even
                // though the box is inside bounds.
                Side.LEFT, Side.RIGHT -> hole.centerY in (callout.top + safetyGap)..(callout.bottom - safetyGap)
                Side.ABOVE, Side.BELOW -> hole.centerX in (callout.left + safetyGap)..(callout.right - safetyGap)
            }
            // The first side that passes both tests wins, and later sides are not compared.
            if (inside && tailFits) return Pair(callout, side)
        }
        return null
    }

    /** One region on screen: an [interior] together with the [occupied] boxes inside it. */
    data class Region(val interior: Box, val occupied: List<Box>)

    /**
     * Best free spot for the spotlight hole, or null.
     *
     * Runs [emptySpot] per region. The first region's spot wins if it has one; otherwise the
     * largest spot of the other regions is taken, its size capped at [maxWidth] × [maxHeight].
     */
    fun bestSpot(
        regions: List<Region>,
        rightSide: Boolean,
        minSize: Int,
        maxWidth: Int,
        maxHeight: Int,
        grid: Int,
    ): Box? {
        val free = regions.map { emptySpot(it.interior, it.occupied, rightSide, minSize, maxWidth, maxHeight, grid) }
        /**
         * A non-null spot in the first region is returned at once, whatever its size. A null there
         * falls through to the other regions.
         */
        free.firstOrNull()?.let { return it }
        /**
         * Scores use the capped dimensions, matching emptySpot, and Long avoids Int overflow. With
         * no regions, or no other region having a spot, the result is null.
         */
        return free.drop(1).filterNotNull().maxByOrNull { min(it.width, maxWidth).toLong() * min(it.height, maxHeight) }
    }

    /**
     * Centred callout using the first of `sizes` that fits inside `bounds` shrunk by [edgeInset],
     * or the last one when none fits. Returns the callout box and the index of the size used.
     */
    fun centredCallout(bounds: Box, edgeInset: Int, sizes: List<Size>): Pair<Box, Int> {
        // Shrinking each edge by edgeInset leaves at least that margin between the callout and
        // bounds whenever a size fits.
        val surface = Box(
            left = bounds.left + edgeInset, top = bounds.top + edgeInset,
            right = bounds.right - edgeInset, bottom = bounds.bottom - edgeInset,
        )
        // The first size that fits inside the inset surface wins, so sizes are tried in list
        // order.
        val index = sizes.indexOfFirst { it.width <= surface.width && it.height <= surface.height }
            .takeIf { it >= 0 } ?: sizes.lastIndex
        val size = sizes[index]
        // Left and top never go below the surface's origin, so an oversized fallback size can
        // overflow only to the right and bottom.
        val l = maxOf(surface.left, surface.centerX - size.width / 2)
        val t = maxOf(surface.top, surface.centerY - size.height / 2)
        return Pair(Box(l, t, l + size.width, t + size.height), index)
    }

    /**
     * The largest free rectangle inside [area] of at least [minSize] on both sides, or null.
     *
     * Every [occupied] box is grown by [grid] on each side before testing. The size compared is
     * capped at [maxWidth] × [maxHeight].
     */
    fun emptySpot(
        area: Box,
        occupied: List<Box>,
        rightSide: Boolean,
        minSize: Int,
        maxWidth: Int,
        maxHeight: Int,
        grid: Int,
    ): Box? {
        // An area shorter than minSize on either side can hold no candidate, so the search is
        // skipped.
        if (area.width < minSize || area.height < minSize) return null

        // Growing each box by grid keeps a margin of grid between every occupied box and the
        // returned spot.
        val grown = occupied.map { Box(it.left - grid, it.top - grid, it.right + grid, it.bottom + grid) }

        // Candidate edges: those of the area and of the grown occupied boxes, clamped to the area.
        val spanX = ArrayList<Int>(grown.size * 2)
        for (box in grown) { spanX.add(box.left); spanX.add(box.right) }
        // Candidate rectangles take their sides only from these edge coordinates. Example: area x
        // 0..100 and one box at 40..60 with grid 5 give xs of 0, 35, 65 and 100.
        val xs = (spanX + listOf(area.left, area.right))
            .map { it.coerceIn(area.left, area.right) }.sorted().distinct()
        val spanY = ArrayList<Int>(grown.size * 2)
        for (box in grown) { spanY.add(box.top); spanY.add(box.bottom) }
        val ys = (spanY + listOf(area.top, area.bottom))
            .map { it.coerceIn(area.top, area.bottom) }.sorted().distinct()

        var best: Box? = null
        var bestArea = 0L

        // When j is not to the right of i, the width is zero or negative and fails a positive
        // minSize. The work grows with the fourth power of the edge count, times the boxes
        // checked.
        for (i in xs.indices) for (j in xs.indices) {
            if (xs[j] - xs[i] < minSize) continue
            for (k in ys.indices) for (l in ys.indices) {
                if (ys[l] - ys[k] < minSize) continue
                // Skip rectangles that overlap a grown occupied box.
                val touches = grown.any {
                    // Strict comparisons let a candidate share an edge with a grown box without
                    // counting as an overlap.
                    it.left < xs[j] && it.right > xs[i] && it.top < ys[l] && it.bottom > ys[k]
                }
                if (touches) continue

                val candidate = Box(xs[i], ys[k], xs[j], ys[l])
                // Capping before multiplying means a rectangle wider than maxWidth scores no
                // better than one exactly maxWidth wide, so such candidates tie and fall to the
                // centre rule.
                val a = min(candidate.width, maxWidth).toLong() * min(candidate.height, maxHeight)
                // Among equal areas prefer the one further left when rightSide, else further right.
                val prefer = best != null && a == bestArea &&
                    if (rightSide) candidate.centerX < best.centerX else candidate.centerX > best.centerX
                // Only a strictly larger score, or a tie on the preferred side, replaces best. In
                // the xs example, with the box spanning the full height and rightSide true, bands
                // 0..35 and 65..100 tie, and 0..35 is kept because it lies further left.
                if (a > bestArea || prefer) { best = candidate; bestArea = a }
            }
        }
        return best
    }

    /** Ring diameter: 80% of the hole's shorter side, capped at [cap]. */
    fun ringDiameter(hole: Box, cap: Int): Int = minOf(cap, (minOf(hole.width, hole.height) * 0.8f).toInt())

    /**
     * The hole inside [area]: [scale] of the area's size capped at [maxWidth] × [maxHeight], at
     * least [minSize] but never larger than that capped size. It is centred vertically; horizontally
     * it sits at the left of the centred span when [outwardRight], else at its right.
     */
    private fun sizedHole(
        area: Box,
        maxWidth: Int,
        maxHeight: Int,
        minSize: Int,
        scale: Float,
        outwardRight: Boolean,
    ): Box {
        // The hole is sized from the area clipped to maxWidth by maxHeight, not from the full
        // area.
        val w = min(area.width, maxWidth)
        val h = min(area.height, maxHeight)
        // Example: area width 300, maxWidth 200 and scale 0.85 give w 200 and holeW 170. With
        // minSize 120 and scale 0.4, the computed 80 is raised to 120. The cap at w wins over
        // minSize when minSize exceeds w.
        val holeW = maxOf(minSize, (w * scale).toInt()).coerceAtMost(w)
        val holeH = maxOf(minSize, (h * scale).toInt()).coerceAtMost(h)
        // This centres the clipped span in the area; in the example above, the span starts 50 in
        // from area.left.
        var left = area.left + (area.width - w) / 2
        // Shifting by the leftover width puts the hole at the span's right end, 30 further right
        // in the example. This keeps it away from the side the callout tries first.
        if (!outwardRight) left += w - holeW
        // Vertical centring uses the hole's own height, unlike the horizontal step, which centres
        // the clipped width.
        val top = area.top + (area.height - holeH) / 2
        return Box(left, top, left + holeW, top + holeH)
    }
}
