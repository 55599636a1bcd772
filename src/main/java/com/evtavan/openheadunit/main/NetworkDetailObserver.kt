/*
 * Passes each phone detail value from the Wi-Fi Direct phone flow to the activity's network line
 * renderer.
 */
package com.evtavan.openheadunit.main

internal class NetworkDetailObserver(private val activity: MainActivity) {

    suspend operator fun invoke() {
        unnamed.WifiDirectState.phoneFlow.collect { d ->
            activity.renderNetworkLine(d)
        }
    }
}
