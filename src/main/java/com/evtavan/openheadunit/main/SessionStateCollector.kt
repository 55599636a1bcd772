/*
 * Re-renders the home screen on each session state emission, using the manager's live session flag
 * rather than the emitted value.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateCollector(
    private val fragment: HomeFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val sessionActive = fragment.commManager.isActive()
        val previousSessionActive = fragment.lastSessionActive
        // Null means no earlier emission, so only a real change between active and inactive resets
        // to the first page.
        if (previousSessionActive != null && previousSessionActive != sessionActive) {
            fragment.showFirstPage(false)
        }
        fragment.lastSessionActive = sessionActive
        fragment.renderHome()
    }
}
