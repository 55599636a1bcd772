/*
 * Re-renders the stage pill after a pause, so the shown stage reflects the state at wake-up time.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.delay
import unnamed.WifiDirectState

/**
 * Sleeps [waitMs] then re-renders the stage pill from the current
 * [WifiDirectState.stateFlow] value.
 */
internal suspend fun MainActivity.renderStagePillDelay(waitMs: Long) {
    delay(waitMs)
    renderStagePill(WifiDirectState.stateFlow.value)
}
