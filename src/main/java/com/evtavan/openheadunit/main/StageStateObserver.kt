/*
 * Suspends for as long as its caller runs, redrawing the activity's stage pill with each Wi-Fi
 * Direct stage snapshot.
 */
package com.evtavan.openheadunit.main

internal class StageStateObserver(private val activity: MainActivity) {

    suspend operator fun invoke() {
        unnamed.WifiDirectState.stateFlow.collect { snapshot ->
            activity.renderStagePill(snapshot)
        }
    }
}
