/*
 * Runs the start-up auto-connect sequence: an optional countdown, then the configured steps in
 * order until a session is active. Each step is guarded by a one-shot flag that is set before the
 * attempt, so a failed attempt is not retried on later calls. The single USB and last session
 * steps start the connection UI only when their attempt reports success, while self mode always
 * starts it.
 */
package com.evtavan.openheadunit.main

import unnamed.AppSettings
import unnamed.Log4

internal suspend fun HomeFragment.autoConnect(appSettings: AppSettings) {
    val useSingleUsbAutoConnect = appSettings.isSingleUsbAutoConnectEnabled()
    val autoConnectLastSession = appSettings.isLastSessionAutoConnectEnabled()
    val autoStartSelfMode = appSettings.preferences().getBoolean("auto-start-self-mode", false)
    val autoConnectDelaySeconds = appSettings.preferences().getInt("auto-connect-delay-seconds", 0)
    // A countdown runs only when some auto-connect mode is on. For example, with last session
    // enabled, 5 seconds set and no session, there is a 5 second countdown, while a forced
    // self-mode launch skips it.
    val shouldDelay =
        (autoConnectLastSession || useSingleUsbAutoConnect || autoStartSelfMode) &&
            autoConnectDelaySeconds > 0 &&
            !HomeFragment.forceSelfModeLaunch &&
            !commManager.isActive()
    if (shouldDelay) {
        Log4.i("HomeFragment: Waiting ${autoConnectDelaySeconds}s before attempting auto-connect...")
        countDownToAutoConnect(autoConnectDelaySeconds, autoConnectTarget(appSettings))
    }
    // Rechecked after any countdown: a detached fragment or a session started meanwhile ends the
    // sequence.
    if (!isAdded || commManager.isActive()) return
    if (autoConnectCancelled) {
        Log4.i("HomeFragment: auto-connect cancelled from the home screen countdown")
        return
    }

    // Unknown step names match no branch and are skipped, and each pass rechecks the session, so
    // an earlier successful step stops later ones.
    for (step in appSettings.autoConnectOrder()) {
        if (commManager.isActive()) return
        when (step) {
            "self-mode" -> {
                if ((appSettings.preferences().getBoolean("auto-start-self-mode", false) || HomeFragment.forceSelfModeLaunch) &&
                    !HomeFragment.hasAutoStarted && !commManager.isActive()
                ) {
                    // Both flags change before launching, so self mode starts once even if this
                    // sequence runs again.
                    HomeFragment.hasAutoStarted = true
                    HomeFragment.forceSelfModeLaunch = false
                    (requireActivity() as? MainActivity)?.beginAutoConnect(
                        "auto-start self mode",
                        MainActivity.ConnectionUiMode.OVERLAY
                    )
                    startSelfMode()
                }
            }

            "single-usb" -> {
                if (
                    appSettings.isSingleUsbAutoConnectEnabled() &&
                    !hasAttemptedSingleUsbAutoConnect &&
                    !commManager.isActive()
                ) {
                    hasAttemptedSingleUsbAutoConnect = true
                    if (attemptSingleUsbAutoConnect()) {
                        (requireActivity() as? MainActivity)?.beginAutoConnect(
                            "auto-connect single USB",
                            MainActivity.ConnectionUiMode.OVERLAY
                        )
                    }
                }
            }

            "last-session" -> {
                if (
                    appSettings.isLastSessionAutoConnectEnabled() &&
                    !hasAttemptedAutoConnect &&
                    !commManager.isActive()
                ) {
                    hasAttemptedAutoConnect = true
                    if (attemptAutoConnect()) {
                        (requireActivity() as? MainActivity)?.beginAutoConnect(
                            "auto-connect last session",
                            MainActivity.ConnectionUiMode.OVERLAY
                        )
                    }
                }
            }
        }
    }
}
