/*
 * Sizes tile text so labels fit a fixed box width without touching any view. floor gives the
 * starting size, fit scales it once by the measured width, settle then shrinks in SETTLE_STEP
 * steps against a real measurement, and tileWidth widens a tile so its longest word still fits.
 * words splits a label into the pieces the caller measures.
 */
package com.evtavan.openheadunit.main

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** Pure, framework-free logic for fitting tile labels into a fixed width. */
object LabelFitPolicy {

    /** Size decrement per settle iteration. */
    const val SETTLE_STEP = 0.25f

    /** One settled label: the size to apply and whether it overflows a single line. */
    data class Fit(val size: Float, val singleLine: Boolean)

    /**
     * The top of the settle search: scale [caps] by [normalMaxFloor] / [widest] (or keep it when
     * [widest] is not positive), never below [minimum] and never above [normalMaxFloor] or [caps].
     */
    fun floor(normalMaxFloor: Float, widest: Float, caps: Float, minimum: Float): Float {
        val multiplier = if (widest > 0f) normalMaxFloor / widest else 1f
        /**
         * Example: normalMaxFloor 20, widest 25, caps 18, minimum 10 gives 18 * 0.8 = 14.4, which
         * stays within all bounds.
         */
        return min(normalMaxFloor, max(minimum, min(caps, multiplier * caps)))
    }

    /**
     * Shrink [baseline] only until it fits one measured line whose natural width is
     * [naturalWidth]. Reports overflow when not even [minimum] fits.
     */
    fun fit(baseline: Float, naturalWidth: Float, boxWidth: Float, minimum: Float): Fit {
        // Nothing to shrink when the text already fits or a width is not positive; baseline comes
        // back unchanged.
        if (baseline <= 0f || naturalWidth <= boxWidth || boxWidth <= 0f) {
            return Fit(baseline, singleLine = false)
        }
        val floor = min(minimum, baseline)
        // Proportional scaling: baseline 16, natural width 200, box 150 gives 12; with natural
        // width 300 it gives 8, below a floor of 12, so the floor is returned as an overflow.
        val scaled = baseline * boxWidth / naturalWidth
        if (scaled >= floor) return Fit(scaled, singleLine = false)
        return Fit(floor, singleLine = true)
    }

    /**
     * Keep shrinking after [fit] in [SETTLE_STEP] steps until [measure] at that size fits
     * [boxWidth], never dropping below [minimum]. If even [minimum] cannot fit, report a
     * single-line overflow.
     */
    fun settle(
        initial: Fit,
        baseline: Float,
        boxWidth: Float,
        minimum: Float,
        measure: (Float) -> Float
    ): Fit {
        // An overflow, or a size that was never shrunk, needs no further settling.
        if (initial.singleLine || initial.size >= baseline) return initial
        val floor = min(minimum, baseline)
        var size = initial.size
        while (measure(size) > boxWidth) {
            if (size <= floor) return Fit(floor, singleLine = true)
            // Clamping to floor means the floor is measured exactly once before the loop gives up
            // with an overflow.
            size = max(floor, size - SETTLE_STEP)
        }
        return Fit(size, singleLine = false)
    }

    /**
     * Widens [preferred] so the widest word, measured at [capsFactor] and rescaled to
     * min([sizeCap], [capsFactor]), fits with [padding]; the widening stops at [ceiling].
     */
    fun tileWidth(
        preferred: Int,
        capsFactor: Float,
        widestWordCaps: Float,
        sizeCap: Float,
        padding: Int,
        ceiling: Int
    ): Int {
        if (capsFactor <= 0f || widestWordCaps <= 0f) return preferred
        // Example: capsFactor 1.2, widestWordCaps 100, sizeCap 1.0, padding 8 gives ceil(83.3) + 8
        // = 92; with preferred 80 and ceiling 120 the result is 92.
        val protect = ceil(min(sizeCap, capsFactor) * widestWordCaps / capsFactor).toInt() + padding
        return max(preferred, min(protect, ceiling))
    }

    /** Splits [text] on whitespace runs and drops empty pieces. */
    fun words(text: CharSequence): List<String> {
        val separators = Regex("\\s+")
        var at = 0
        val sized = buildList {
            separators.findAll(text).forEach { match ->
                add(text.subSequence(at, match.range.first).toString())
                // Pieces are cut between matches by hand, so leading or trailing whitespace yields
                // empty strings that the final filter removes, e.g. " a  b " gives [a, b].
                at = match.range.last + 1
            }
            add(text.subSequence(at, text.length).toString())
        }
        return sized.filter { it.isNotEmpty() }
    }
}
