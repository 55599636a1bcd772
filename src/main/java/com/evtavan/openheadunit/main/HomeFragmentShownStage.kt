/*
 * Suspendable callable that postpones the fragment's home render relative to two given timestamps.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class HomeFragmentShownStage(
    private val leftAt: Long,
    private val now: Long,
    private val fragment: HomeFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until 4 seconds after leftAt, then render the home screen
        val waitMs = (leftAt + 4000L - now).coerceAtLeast(0L)
        delay(waitMs)
        fragment.renderHome()
    }
}
