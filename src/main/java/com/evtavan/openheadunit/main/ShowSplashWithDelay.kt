/*
 * Hides the splash overlay with a short fade after an optional wait.
 */
package com.evtavan.openheadunit.main

import android.view.View
import kotlinx.coroutines.delay

/**
 * Delays [delayMs] then fades the splash overlay [overlay] out
 * (alpha to 0 over 300 ms) and hides it.
 */
internal suspend fun showSplashWithDelay(
    overlay: View,
    delayMs: Long,
) {
    // A zero or negative delay skips the wait and fades at once.
    if (delayMs > 0) delay(delayMs)
    // Fade out
    overlay.animate()
        .alpha(0f)
        .setDuration(300)
        .withEndAction { overlay.visibility = View.GONE }
        .start()
}
