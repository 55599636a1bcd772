/*
 * Collects WifiDirectState's stage flow, re-rendering home through ConnectStageCollector on each
 * emission.
 */
package com.evtavan.openheadunit.main

import unnamed.WifiDirectState

internal suspend fun HomeFragment.watchConnectStage() {
    WifiDirectState.stateFlow.collect(ConnectStageCollector(this))
}
