/*
 * Drives the auto-connect UI from the service connection state: each state first advances the
 * Wi-Fi Direct stage, then adjusts the UI only while an auto-connect attempt is in progress. Idle,
 * connecting and linking mark the attempt as having reached an active state, and in
 * pill-then-overlay mode promote the pill to the full-screen overlay. Ready or connected ends the
 * attempt with true; an error ends it with false, and a disconnect ends it with false only after
 * an active state was seen. All shared state lives in MainActivity's companion fields, which the
 * activity's other methods read and reset.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.aap.AapProjectionActivity

import unnamed.ServiceContainer
import unnamed.Connected
import unnamed.ConnectStage
import unnamed.ConnectingState
import unnamed.Disconnected
import unnamed.ErrorResult
import unnamed.IdleState
import unnamed.LinkingState
import unnamed.ReadyState

internal class OverlayStateObserver(private val activity: MainActivity) {

    suspend operator fun invoke() {
        ServiceContainer.from(activity).session.connectionState.collect { state ->
            when (state) {
                is IdleState -> {
                    // Set on every idle emission, even without an attempt, so a later Disconnected
                    // counts as mid-attempt.
                    MainActivity.hasAdvancedToActiveState = true
                    // Idle maps to the SECURING stage; connecting and linking map to CONNECTING.
                    unnamed.WifiDirectState.advanceState(ConnectStage.SECURING)
                    if (MainActivity.autoConnectInProgress) {
                        if (MainActivity.autoConnectMode == MainActivity.ConnectionUiMode.PILL_THEN_OVERLAY) {
                            unnamed.Log4.i("Auto-connect: a phone is answering, taking the full screen.")
                            // Switching the mode here means later emissions skip this promotion
                            // and only call showAutoConnectUi again.
                            MainActivity.autoConnectMode = MainActivity.ConnectionUiMode.OVERLAY
                            activity.hideAutoConnectPill()
                            // Only clear the status text when the wake claim set it.
                            if (MainActivity.autoConnectStatusIsWakeClaim) {
                                MainActivity.autoConnectStatusText = null
                                AapProjectionActivity.mainActivityTitleClaim = null
                            }
                        }
                        // Called in either mode, so every idle, connecting or linking emission
                        // re-shows the auto-connect UI.
                        activity.showAutoConnectUi()
                    }
                }
                is ConnectingState, is LinkingState -> {
                    // Same promotion as the idle branch, differing only in the stage it advances
                    // to.
                    MainActivity.hasAdvancedToActiveState = true
                    unnamed.WifiDirectState.advanceState(ConnectStage.CONNECTING)
                    if (MainActivity.autoConnectInProgress) {
                        if (MainActivity.autoConnectMode == MainActivity.ConnectionUiMode.PILL_THEN_OVERLAY) {
                            unnamed.Log4.i("Auto-connect: a phone is answering, taking the full screen.")
                            MainActivity.autoConnectMode = MainActivity.ConnectionUiMode.OVERLAY
                            activity.hideAutoConnectPill()
                            if (MainActivity.autoConnectStatusIsWakeClaim) {
                                MainActivity.autoConnectStatusText = null
                                AapProjectionActivity.mainActivityTitleClaim = null
                            }
                        }
                        activity.showAutoConnectUi()
                    }
                }
                // Handshake complete, projection is about to start.
                is ReadyState, is Connected -> {
                    // The stage advances even when no auto-connect attempt is running.
                    unnamed.WifiDirectState.advanceState(ConnectStage.STARTING_PROJECTION)
                    // Hand the screen over to the projection while an auto-connect
                    // attempt is still in control.
                    if (MainActivity.autoConnectInProgress) {
                        unnamed.Log4.i("Auto-connect overlay: handshake complete, handing off to projection")
                        // Only this branch passes true to endAutoConnect; the error and disconnect
                        // branches pass false.
                        activity.endAutoConnect(true)
                    }
                }
                is ErrorResult -> {
                    // Only act on error while an auto-connect attempt is live.
                    if (MainActivity.autoConnectInProgress) {
                        unnamed.Log4.r("Auto-connect overlay: connection error: ${(state as ErrorResult).message}")
                        activity.endAutoConnect(false)
                    }
                }
                is Disconnected -> {
                    // Act on it only once the attempt advanced to a live state.
                    if (MainActivity.autoConnectInProgress && MainActivity.hasAdvancedToActiveState) {
                        unnamed.Log4.r("Auto-connect overlay: disconnected mid-attempt")
                        activity.endAutoConnect(false)
                    }
                }
            }
        }
    }
}
