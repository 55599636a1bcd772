/*
 * Re-renders the home screen on each phone network detail emission, including null ones, without
 * reading the value.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ConnectionNetworkDetail

internal class ConnectionDetailCollector(
    private val fragment: HomeFragment
) : FlowCollector<ConnectionNetworkDetail?> {
    override suspend fun emit(value: ConnectionNetworkDetail?) {
        fragment.renderHome()
    }
}
