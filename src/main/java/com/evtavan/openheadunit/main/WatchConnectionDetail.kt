/*
 * Collects WifiDirectState's phone flow, re-rendering home through ConnectionDetailCollector for
 * each detail.
 */
package com.evtavan.openheadunit.main

import unnamed.WifiDirectState

internal suspend fun HomeFragment.watchConnectionDetail() {
    WifiDirectState.phoneFlow.collect(ConnectionDetailCollector(this))
}
