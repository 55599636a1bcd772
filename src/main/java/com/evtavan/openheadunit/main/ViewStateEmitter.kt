/*
 * A flow collector that ignores every emitted value and simply refreshes the fragment's settings
 * list.
 */
package com.evtavan.openheadunit.main

import kotlinx.coroutines.flow.FlowCollector
import unnamed.OutputKind

internal class ViewStateEmitter(
    private val fragment: SettingsFragment,
) : FlowCollector<OutputKind> {
    override suspend fun emit(value: OutputKind) {
        fragment.updateSettingsList()
    }
}
