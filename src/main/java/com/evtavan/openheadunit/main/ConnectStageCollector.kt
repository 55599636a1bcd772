/*
 * Re-renders the home screen whenever a connect stage is emitted; the stage itself is unused.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ConnectStage

internal class ConnectStageCollector(
    private val fragment: HomeFragment
) : FlowCollector<ConnectStage> {
    override suspend fun emit(value: ConnectStage) {
        fragment.renderHome()
    }
}
