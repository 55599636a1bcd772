/*
 * The emitted connection state is used only as a trigger: the pill is always drawn from the
 * current Wi-Fi Direct stage value, so a service change repaints it without a new stage.
 */
package com.evtavan.openheadunit.main

import unnamed.ServiceContainer

/** Re-renders the stage pill whenever the connection state changes. */
internal class ServiceStageObserver(private val activity: MainActivity) {
    suspend operator fun invoke() {
        ServiceContainer.from(activity).session.connectionState.collect { _ ->
            activity.renderStagePill(unnamed.WifiDirectState.stateFlow.value)
        }
    }
}
