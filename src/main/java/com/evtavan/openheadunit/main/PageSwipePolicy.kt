/*
 * Provides the math for a paged swipe: rubber-band resistance past the edges, choosing a target
 * page from the finger position plus a projected fling, and a spring that moves toward that page.
 * During a drag, banded maps the raw offset. On release, targetPage and damping set a Spring's
 * target and damping. step is then called once per frame until isAtRest is true.
 */
package com.evtavan.openheadunit.main

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt

object PageSwipePolicy {

    /** Spring settle settings. */
    const val RESPONSE_S = 0.38f
    const val DAMPING_SETTLE = 1.0f   // critically damped: smooth settle, no overshoot
    const val DAMPING_FLICK = 0.85f   // under-damped: a flick gets a slight carry-over
    const val DECELERATION_RATE = 0.998f
    const val RUBBER_BAND = 0.55f
    const val MAX_FRAME_S = 0.032f

    private const val REST_DISTANCE_PX = 0.5f
    private const val REST_SPEED_PX_S = 5.0f
    private const val SUBSTEPS = 4

    /**
     * The output grows more slowly than the overshoot and never reaches dimension; for example,
     * 100 px over a 1000 px dimension at 0.55 gives 55000/1055, about 52 px.
     */
    fun rubberBand(overshoot: Float, dimension: Float, coefficient: Float = RUBBER_BAND): Float {
        if (dimension <= 0f) return 0f
        val sign = if (overshoot < 0f) -1f else 1f
        val magnitude = abs(overshoot)
        return magnitude * dimension * coefficient * sign / (coefficient * magnitude + dimension)
    }

    /**
     * Values inside [0, upperBound] pass through unchanged; past either edge, only the excess is
     * damped.
     */
    fun banded(raw: Float, upperBound: Float, width: Float): Float = when {
        raw < 0f -> rubberBand(raw, width, RUBBER_BAND)
        raw > upperBound -> rubberBand(raw - upperBound, width, RUBBER_BAND) + upperBound
        else -> raw
    }

    /** Velocities at or above [width] count as a flick and get the under-damped spring. */
    fun damping(velocity: Float, width: Float): Float = when {
        // Velocity is measured against the page width, so with a 1080 px width a release at 1080
        // px/s counts as a flick.
        abs(velocity) < width -> DAMPING_SETTLE
        else -> DAMPING_FLICK
    }

    /** Distance still travelled from residual `velocity` under exponential deceleration. */
    fun project(velocity: Float, rate: Float = DECELERATION_RATE): Float =
        velocity / 1000f * rate / (1f - rate)

    fun targetPage(position: Float, velocity: Float, width: Float, center: Int, count: Int): Int {
        // A single page or a zero width always gives page 0.
        if (count <= 1 || width <= 0f) return 0
        val projected = position + project(velocity)
        // With rate 0.998, the projection is velocity × 0.499. At width 1000, position 1400 plus
        // velocity 2000 gives 2398, which rounds to page 2.
        val raw = (projected / width).roundToInt()
        // A swipe moves at most one page from center and always stays within [0, count-1].
        return raw.coerceIn(center - 1, center + 1).coerceIn(0, count - 1)
    }

    class Spring {
        var position: Float = 0f
        var velocity: Float = 0f
        var target: Float = 0f
        var damping: Float = DAMPING_SETTLE
        var response: Float = RESPONSE_S

        val isAtRest: Boolean
            get() = abs(position - target) < REST_DISTANCE_PX && abs(velocity) < REST_SPEED_PX_S
    }

    /** Semi-implicit Euler critically-damped/under-damped spring step. */
    fun step(spring: Spring, dt: Float) {
        // Long or negative frame times are clamped, so a stalled frame cannot make the spring jump
        // or diverge.
        val cappedDt = dt.coerceIn(0f, MAX_FRAME_S)
        // A response of 0.38 s gives omega ≈ 16.5 rad/s and k ≈ 273.
        val omega = 2f * PI.toFloat() / spring.response
        val k = omega * omega
        val c = 2f * spring.damping * omega
        val h = cappedDt / SUBSTEPS
        // Four substeps per frame; velocity is updated before position within each one.
        repeat(SUBSTEPS) {
            val acceleration = -k * (spring.position - spring.target) - c * spring.velocity
            spring.velocity += acceleration * h
            spring.position += spring.velocity * h
        }
    }
}
