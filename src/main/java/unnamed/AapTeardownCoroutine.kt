/*
 * Finishes an Android Auto session after a disconnect. It waits for the comm manager to tear down,
 * then drops out if the tracked session token is stale or a newer disconnect has replaced state.
 * When the session is not kept, it decides whether to re-arm wireless mode and what to do with an
 * active native launcher. On a user exit it may also stop a WiFi Direct group or take down the
 * hotspot. It then notifies that the session ended and releases the video decoder if nothing is
 * connected. The finally block runs on every return, exception or cancellation.
 */
package unnamed

import android.os.Build
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AapTeardownCoroutine(
    private val service: AapService,
    private val tracker: DataQueue,
    private val state: Disconnected,
    private val rearm: Boolean,
    private val sessionName: String?,
    private val useWireless: Boolean,
    private val keepNetwork: Boolean,
    private val callback: i30?,
    private val forceStop: Boolean
) {
    suspend fun run() {
        try {
            service.commManager.awaitTeardown()
            val token = tracker.token
            // Returning here still runs the finally block, so finishTeardown and the callback
            // happen even for a stale session.
            if (token == null || !service.launcherManager.isCurrent(token)) {
                return
            }
            // The comparison is by identity, so even an equal but newer disconnect object counts
            // as a replacement.
            if (service.commManager.lastDisconnect.value !== state) {
                // A newer disconnect has been recorded meanwhile
                AapService.notifySessionEnded(tracker, sessionName, useWireless, state, service, forceStop)
                return
            }
            if (state.keepsSession()) {
                withContext(Dispatchers.Main) {
                    SessionTask(service, state, 2).run()
                }
                return
            }
            val rearmed: Boolean
            // Re-arm is considered only while neither the service nor the launcher manager has
            // been told to stop, and never in MANUAL mode.
            if (!service.stopRequested && !service.launcherManager.stopped) {
                val wirelessPending = sessionName != null && useWireless
                val mode = AppComponents.of(service).settings.connectionMode
                if (rearm && mode != ConnectionMode.MANUAL) {
                    // If a named wireless session is pending, re-arm is deferred to the stand-down
                    // through the flag instead of being done now.
                    if (wirelessPending) {
                        service.rearmOnStandDown = true
                        AppLog.i("AapService: wired session ended by an auto-disconnect; the stand-down decides the re-arm of wireless mode $mode")
                    } else {
                        service.rearmWireless()
                    }
                    rearmed = true
                } else {
                    rearmed = false
                }
            } else {
                rearmed = false
            }
            SessionEvents.onSessionEnded(
                rearmed,
                state.userExit || state.reason == DisconnectReason.PROJECTION_UNRAISED
            )
            val wifiDirect = service.launcherManager.active?.isWifiDirect() ?: false
            val nativeActive = service.launcherManager.active?.mode() == ConnectionMode.NATIVE
            // A native launcher is acted on only when nothing was re-armed: a user exit stops it,
            // and any other end keeps its network up for the phone's return.
            val action = if (!rearmed && nativeActive) {
                if (state.userExit) NativeEndAction.STOP else NativeEndAction.KEEP_AND_REARM
            } else {
                NativeEndAction.NONE
            }
            val launcherStopped = when (action) {
                NativeEndAction.STOP -> {
                    AppLog.i("AapService: Native AA user exit. Stopping active launcher.")
                    if (state.userExit) {
                        (service.launcherManager.active as? NativeLauncher)?.userExited = true
                    }
                    service.launcherManager.stopActive()
                    true
                }
                NativeEndAction.KEEP_AND_REARM -> {
                    val launcher = service.launcherManager.active as? NativeLauncher
                    AppLog.i(
                        "AapService: Native AA session ended; keeping the " +
                            (launcher?.networkLabel ?: "wireless") +
                            " network up for the phone's return."
                    )
                    if (!service.launcherManager.stopped && launcher != null) {
                        // The link is dropped only for an expected disconnect when keepNetwork is
                        // false.
                        val dropLink = !state.unexpected && !keepNetwork
                        launcher.linkQueue?.setDropLink(dropLink)
                        val manager = launcher.manager
                        manager.cancelPending()
                        manager.registry.remove(launcher)
                        launcher.linkQueue?.detach()
                        launcher.setRunning(false)
                    }
                    // This points the tracker at the launcher manager's current session token,
                    // which the isCurrent check near the end then tests.
                    tracker.token = service.launcherManager.session.token
                    false
                }
                NativeEndAction.NONE -> false
            }
            if (!rearmed) {
                val userExit = state.userExit
                // The WiFi Direct group is stopped here only if the STOP action has not already
                // stopped the launcher.
                if (userExit && wifiDirect && !launcherStopped) {
                    AppLog.i("AapService: CommManager teardown complete. Stopping WiFi Direct group.")
                    service.launcherManager.registry.wifiDirectGroup?.stopGroup(false)
                    service.launcherManager.active?.onGroupStopped()
                } else if (userExit) {
                    val mode = service.settings.connectionMode
                    val helperNetwork = service.settings.helperNetwork
                    val nativeNetwork = service.settings.nativeNetwork
                    val canManageHotspot = service.settings.canManageHotspot
                    val provenUnsafe = service.settings.preferences
                        .getBoolean("hotspot-teardown-proven-unsafe", false)
                    val localOnly = HotspotModes.resolve(Build.VERSION.SDK_INT, service.settings.hotspotType) ==
                        HotspotKind.LOCAL_ONLY
                    var teardown = HotspotTeardown.WARN_LEFT_UP
                    // Worked case: NATIVE with a HOTSPOT network and a local-only type gives
                    // RELEASE_LOCAL. It gives DISABLE if the type is not local-only, the device is
                    // not marked proven unsafe and the app can manage the hotspot, and
                    // WARN_LEFT_UP otherwise. A network that is not a hotspot gives NONE.
                    if (mode == ConnectionMode.NATIVE && nativeNetwork == NativeNetwork.HOTSPOT ||
                        mode == ConnectionMode.HELPER && helperNetwork == HelperNetwork.HEADUNIT_HOTSPOT
                    ) {
                        if (mode == ConnectionMode.NATIVE && localOnly) {
                            teardown = HotspotTeardown.RELEASE_LOCAL
                        } else if (!provenUnsafe && canManageHotspot) {
                            teardown = HotspotTeardown.DISABLE
                        }
                    } else {
                        teardown = HotspotTeardown.NONE
                    }
                    // For every outcome except NONE the launcher stops first, and for
                    // RELEASE_LOCAL this stop is the whole action.
                    if (teardown != HotspotTeardown.NONE) {
                        service.launcherManager.stopActive(LauncherStopReason.BEFORE_HOTSPOT_DISABLE)
                    }
                    when (teardown) {
                        HotspotTeardown.DISABLE -> {
                            AppLog.i("AapService: CommManager teardown complete. Restarting the hotspot so the phone leaves the network.")
                            val restored = withContext(Dispatchers.IO) {
                                HotspotTask(5, service).run()
                            }
                            // A failed restore writes the flag, so every later teardown on this
                            // device resolves to WARN_LEFT_UP instead of DISABLE.
                            if (!restored) {
                                service.settings.preferences.edit()
                                    .putBoolean("hotspot-teardown-proven-unsafe", true).apply()
                                AppLog.w("AapService: This device did not bring its access point back after the app took it down, so it will not be taken down again. Ending a session will leave the phone on the network from now on - end it from the phone's own Android Auto notification if that becomes a problem.")
                            }
                        }
                        HotspotTeardown.WARN_LEFT_UP -> {
                            AppLog.w("AapService: Stopping the connection does not switch this device's hotspot off - either the app was not given charge of it, or this device has already shown it cannot switch one back on. So the phone stays associated and Android Auto will keep retrying its wireless setup; switch the hotspot off by hand, or end the session from the phone.")
                        }
                        HotspotTeardown.NONE, HotspotTeardown.RELEASE_LOCAL -> {}
                    }
                }
            }
            // The token is checked again because the suspending hotspot and main-thread steps
            // above may have let another session become current.
            val latestToken = tracker.token
            if (latestToken == null || !service.launcherManager.isCurrent(latestToken)) {
                return
            }
            AapService.notifySessionEnded(tracker, sessionName, useWireless, state, service, forceStop)
            // After the notification, a changed disconnect leaves the decoder alone.
            if (service.commManager.lastDisconnect.value !== state) {
                return
            }
            if (service.commManager.isConnected()) {
                AppLog.i("AapService: a session is already connected, so its video decoder is left running")
            } else {
                AppComponents.of(service).videoDecoder.release("AapService::onDisconnect")
            }
        } finally {
            // This runs on every path, so the teardown is always finished and the callback always
            // receives Unit.
            AapService.finishTeardown(service, sessionName, forceStop)
            callback?.T(Unit)
        }
    }
}
