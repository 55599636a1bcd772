/*
 * Re-renders the home screen on every connection flag emission, ignoring the flag's value.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionFlagCollector(
    private val fragment: HomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.renderHome()
    }
}
