/*
 * Suspends collecting the AapService connection flag, re-rendering home on each emission.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.aap.AapService

internal suspend fun HomeFragment.watchConnectionFlag() {
    AapService.connectionFlag.collect(ConnectionFlagCollector(this))
}
