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
import kotlinx.coroutines.CompletableDeferred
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
    private val callback: CompletableDeferred<Unit>?,
    private val forceStop: Boolean
) {
    suspend fun run() {
        try {
            service.session.serviceJob?.join()
            val token = tracker.token
            // Returning here still runs the finally block, so finishTeardown and the callback
            // happen even for a stale session.
            if (token == null || token !== service.session.sessionToken) {
                return
            }
            // The comparison is by identity, so even an equal but newer disconnect object counts
            // as a replacement.
            if (service.session.lastDisconnect.value !== state) {
                // A newer disconnect has been recorded meanwhile
                AapService.notifySessionEnded(tracker, sessionName, useWireless, state, service, forceStop)
                return
            }
            if (state.isSettingsRestart) {
                withContext(Dispatchers.Main) {
                    service.checkUsb(null)
                }
                return
            }
            val rearmed: Boolean
            // Re-arm is considered only while neither the service nor the launcher manager has
            // been told to stop, and never in MANUAL mode.
            if (!service.stopRequested && !service.discovery.stopRequested) {
                val wirelessPending = sessionName != null && useWireless
                val mode = ServiceContainer.from(service).settings.connectionMode
                if (rearm && mode != ConnectionMode2.MANUAL) {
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
            ConnectionArbiter.INSTANCE.settleAfterSession(
                rearmed,
                state.isUserExit || state.reason == RestartReason.PROJECTION_UNRAISED
            )
            val wifiDirect = service.discovery.wifiDirectHolder.current?.isVisible ?: false
            val nativeActive = service.discovery.wifiDirectHolder.current?.screen == ConnectionMode2.NATIVE
            // A native launcher is acted on only when nothing was re-armed: a user exit stops it,
            // and any other end keeps its network up for the phone's return.
            val action = if (!rearmed && nativeActive) {
                if (state.isUserExit) NativeEndAction.STOP else NativeEndAction.KEEP_AND_REARM
            } else {
                NativeEndAction.NONE
            }
            val launcherStopped = when (action) {
                NativeEndAction.STOP -> {
                    AppLog.i("AapService: Native AA user exit. Stopping active launcher.")
                    if (state.isUserExit) {
                        (service.discovery.wifiDirectHolder.current as? ScanResources)?.userExited = true
                    }
                    DiscoverySession.stop(service.discovery, null, 0)
                    true
                }
                NativeEndAction.KEEP_AND_REARM -> {
                    val launcher = service.discovery.wifiDirectHolder.current as? ScanResources
                    AppLog.i(
                        "AapService: Native AA session ended; keeping the " +
                            (launcher?.networkLabel ?: "wireless") +
                            " network up for the phone's return."
                    )
                    if (!service.discovery.stopRequested && launcher != null) {
                        // The link is dropped only for an expected disconnect when keepNetwork is
                        // false.
                        val dropLink = state.isClean && !keepNetwork
                        launcher.host.registry.remove(launcher)
                        launcher.shutdown(dropLink)
                    }
                    // This points the tracker at the launcher manager's current session token,
                    // which the isCurrent check near the end then tests.
                    tracker.token = service.session.sessionToken
                    false
                }
                NativeEndAction.NONE -> false
            }
            if (!rearmed) {
                val userExit = state.isUserExit
                // The WiFi Direct group is stopped here only if the STOP action has not already
                // stopped the launcher.
                if (userExit && wifiDirect && !launcherStopped) {
                    AppLog.i("AapService: CommManager teardown complete. Stopping WiFi Direct group.")
                    service.discovery.wifiDirectHolder.wifiDirect?.tearDown("user exit")
                    service.discovery.setActive(false)
                } else if (userExit) {
                    val mode = ServiceContainer.from(service).settings.connectionMode
                    val helperNetwork = ServiceContainer.from(service).settings.getStrategy()
                    val nativeNetwork = if (ServiceContainer.from(service).settings.isHotspotPreferred()) ConnectionType3.HOTSPOT else ConnectionType3.WIFI
                    val canManageHotspot = ServiceContainer.from(service).settings.isHotspotPreferred()
                    val provenUnsafe = ServiceContainer.from(service).settings.preferences
                        .getBoolean("hotspot-teardown-proven-unsafe", false)
                    val localOnly = LocalHotspotHelper.chooseHotspotMode(Build.VERSION.SDK_INT, ServiceContainer.from(service).settings.isNativeHotspotAllowed()) ==
                        ExecutionScope.LOCAL_ONLY
                    var teardown = HotspotTeardown.WARN_LEFT_UP
                    // Worked case: NATIVE with a HOTSPOT network and a local-only type gives
                    // RELEASE_LOCAL. It gives DISABLE if the type is not local-only, the device is
                    // not marked proven unsafe and the app can manage the hotspot, and
                    // WARN_LEFT_UP otherwise. A network that is not a hotspot gives NONE.
                    if (mode == ConnectionMode2.NATIVE && nativeNetwork == ConnectionType3.HOTSPOT ||
                        mode == ConnectionMode2.HELPER && helperNetwork == ConnectionStrategy.HEADUNIT_HOTSPOT
                    ) {
                        if (mode == ConnectionMode2.NATIVE && localOnly) {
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
                        service.discovery.teardown(HotspotDisableStage.BEFORE_HOTSPOT_DISABLE)
                    }
                    when (teardown) {
                        HotspotTeardown.DISABLE -> {
                            AppLog.i("AapService: CommManager teardown complete. Restarting the hotspot so the phone leaves the network.")
                            val restored = withContext(Dispatchers.IO) {
                                ServiceActionCoroutine(5, null, service).invoke(this, null) as Boolean
                            }
                            // A failed restore writes the flag, so every later teardown on this
                            // device resolves to WARN_LEFT_UP instead of DISABLE.
                            if (!restored) {
                                ServiceContainer.from(service).settings.preferences.edit()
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
            if (latestToken == null || latestToken !== service.session.sessionToken) {
                return
            }
            AapService.notifySessionEnded(tracker, sessionName, useWireless, state, service, forceStop)
            // After the notification, a changed disconnect leaves the decoder alone.
            if (service.session.lastDisconnect.value !== state) {
                return
            }
            if (service.session.isConnected()) {
                AppLog.i("AapService: a session is already connected, so its video decoder is left running")
            } else {
                ServiceContainer.from(service).videoDecoder.release("AapService::onDisconnect")
            }
        } finally {
            // This runs on every path, so the teardown is always finished and the callback always
            // receives Unit.
            AapService.finishTeardown(service, sessionName, forceStop)
            callback?.complete(Unit)
        }
    }
}
