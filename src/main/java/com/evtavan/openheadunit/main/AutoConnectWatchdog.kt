/*
 * Watches an auto-connect deadline through repeated sleeps and ends the attempt once it lapses.
 */
package com.evtavan.openheadunit.main

import android.os.SystemClock
import kotlinx.coroutines.delay

/**
 * Sleeps until [initialDeadline] passes or the auto-connect attempt is no
 * longer in progress, then ends the attempt if it has expired.
 */
internal suspend fun MainActivity.runAutoConnectWatchdog(
    initialWaitMs: Long,
    initialDeadline: Long,
) {
    var remainingMs = initialWaitMs
    // After each sleep, the remaining time is recomputed from the deadline and elapsed realtime,
    // so late wake-ups do not stretch the wait.
    while (MainActivity.autoConnectInProgress && remainingMs > 0) {
        delay(remainingMs)
        remainingMs = AutoConnectAttemptPolicy.INSTANCE.remainingMs(initialDeadline, SystemClock.elapsedRealtime())
    }
    endAutoConnectIfExpired()
}
