/*
 * Feeds the manager's session state into a SessionStateCollector, suspending while collecting.
 */
package com.evtavan.openheadunit.main

internal suspend fun HomeFragment.watchSessionState() {
    commManager.sessionState.collect(SessionStateCollector(this))
}
