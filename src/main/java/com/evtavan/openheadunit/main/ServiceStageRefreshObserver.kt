/*
 * Repaints the stage pill from the latest Wi-Fi Direct stage whenever the service connection state
 * emits, ignoring the emitted value.
 */
package com.evtavan.openheadunit.main

import unnamed.ServiceContainer

internal class ServiceStageRefreshObserver(private val activity: MainActivity) {

    suspend operator fun invoke() {
        ServiceContainer.from(activity).session.connectionState.collect {
            activity.renderStagePill(unnamed.WifiDirectState.stateFlow.value)
        }
    }
}
