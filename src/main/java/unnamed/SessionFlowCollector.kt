/*
 * Routes each value collected from a flow to one of six handlers, picked by the kind fixed at
 * construction. The host and target fields hold the objects that handler casts them to. The
 * activity's handlers drive its dimmer overlay and its reaction to session states; the reaction
 * includes a one-shot wait-or-leave decision on the first value, recorded in a BooleanHolder. The
 * service's handler ties session states to Wi-Fi scanning, Wi-Fi locks, playback, the dummy VPN
 * and disconnect scheduling, two handlers finish a native session window on close, and the last
 * ends collection early by throwing. If kind does not fit the types of host and target, the first
 * value fails with a ClassCastException.
 */
package unnamed

import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector
import androidx.core.content.ContextCompat
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.VpnService
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapProjectionActivity
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import com.evtavan.openheadunit.location.GpsLocationService
import com.evtavan.openheadunit.main.MainActivity

/**
 * Flow collector shared by several observers; [kind] selects which one runs: the projection
 * activity's dimmer and session-state observers, the service's session-state observer, the
 * CarPlay close watchers and a collector that stops at the first value matching a predicate.
 */
class SessionFlowCollector : FlowCollector<Any?> {
    /**
     * Selects the handler: 0 is the dimmer, 1 is the activity's session state, 2 is the service's
     * session state, 3 and 4 are the two close watchers, and any other value is the predicate
     * stopper.
     */
    @JvmField val kind: Int
    /**
     * The object the handler acts on: an activity, the service, a manager or, for the stopper, the
     * suspend predicate. Each handler casts it unchecked, so its type must match kind.
     */
    @JvmField val host: Any?
    @JvmField val target: Any?

    constructor(firstEmission: BooleanHolder, activity: AapProjectionActivity) {
        // This shortcut builds the activity's session-state observer; the BooleanHolder becomes target so
        // that emit1 can read and clear its flag on the first value.
        this.kind = 1
        this.target = firstEmission
        this.host = activity
    }

    /**
     * Used for every other kind; nothing here checks that host and target fit the kind given.
     */
    constructor(kind: Int, host: Any?, target: Any?) {
        this.kind = kind
        this.host = host
        this.target = target
    }

    /**
     * Called once per collected value; emit1 and emit5 may suspend, while the other handlers
     * return without suspending.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> emit0(value)
            1 -> emit1(value)
            2 -> emit2(value)
            3 -> emit3(value)
            4 -> emit4(value)
            else -> emit5(value)
        }
    }

    // Shows or hides the dimmer overlay; its alpha comes from the dimmer setting, kept within 10..90 %.
    private fun emit0(value: Any?) {
        // The value is the wanted visibility; any non-Boolean value throws ClassCastException
        // here.
        val visible = (value as Boolean)
        val activity = host as AapProjectionActivity
        val dimmer = target as ProjectionOverlayView
        // The level is clamped first and then scaled to the 0..255 range. For example, level 50
        // passes 127.5 to roundToInt, level 5 is raised to 10 and passes 25.5, and level 95 is cut to
        // 90 and passes 229.5.
        val alpha = (AppConfig.clamp(activity.settings.dimmerLevel(), 10, 90) *
                255.0f / 100.0f).roundToInt()
        // The overlay counts as showing only when its visibility equals 0, the same value assigned
        // below when it is shown.
        val showing = dimmer.visibility == 0
        // Reapply on an alpha change too, so a setting changed while the dimmer is shown takes effect.
        if (visible != showing || (visible &&
                        dimmer.shownAlpha != alpha)) {
            if (visible) {
                // Alpha and colour are set before the visibility change, so the overlay is already
                // shaded when it becomes visible.
                dimmer.dimAlpha = alpha
                dimmer.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                dimmer.visibility = 0
                AppLog.info("AapProjectionActivity: dimmer on, alpha=$alpha")
            } else {
                // Hiding leaves dimAlpha and the background untouched; the next show overwrites
                // both.
                dimmer.visibility = 8
                AppLog.info("AapProjectionActivity: dimmer off")
            }
        }
    }

    // The projection activity's reaction to session-state changes.
    private suspend fun emit1(value: Any?) {
        // Values that are not a ProjectionEventSource throw here; only Disconnected and the
        // state types tested below lead to any action.
        val state = value as ProjectionEventSource
        val activity = host as AapProjectionActivity
        val handler = activity.handler
        val hideRunnable = activity.reconnectCheck
        // holder.value is read and cleared at once, so the wait-or-leave choice happens at most once
        // per collector, on the first Disconnected that arrives while the flag is still set.
        val holder = target as BooleanHolder
        // Only the first emission decides whether to wait for a session or go back home.
        val wasReceived = holder.value
        holder.value = false
        val currentProjectionEvent = state as? Disconnected
        if (wasReceived && currentProjectionEvent != null) {
            // A null intent or a missing extra both count as false.
            val fromAuto = activity.intent?.getBooleanExtra("expect_session", false) == true
            val settingsRestart = currentProjectionEvent.isSettingsRestart()
            // The activity leaves only when both checks are false: it was opened without
            // expect_session and the event is not a settings restart. With the extra set to true
            // it waits, even for a plain disconnect.
            val choice = if (!fromAuto && !settingsRestart) WaitLeaveChoice.LEAVE else WaitLeaveChoice.WAIT
            when (choice) {
                WaitLeaveChoice.WAIT -> {
                    rh_info_wait(fromAuto, currentProjectionEvent)
                    // Start the reconnect grace clock, as an unexpected disconnect does.
                    activity.isUsbReconnect = (activity.settings.connectionType() == "usb")
                    activity.reconnectStartedAt = SystemClock.elapsedRealtime()
                    activity.reconnectProgressAt = 0L
                    // Removing any earlier copy before posting keeps exactly one reconnect check
                    // pending, 2 s from now.
                    handler.removeCallbacks(hideRunnable)
                    handler.postDelayed(hideRunnable, 2000L)
                }
                WaitLeaveChoice.LEAVE -> {
                    AppLog.info("AapProjectionActivity: opened with no session and none on its way, going back to the home screen.")
                    // After starting the main screen, the activity finishes itself so it does not
                    // stay beneath it.
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.addFlags(335544320)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        } else if (currentProjectionEvent != null) {
            // On later disconnect events, every pending callback and message on the handler is
            // dropped before the outcome is decided. That includes the reconnect check and the
            // ready runnable.
            handler.removeCallbacksAndMessages(null)
            activity.runOnUiThread(ActivityAction(activity, 10))
            val event = currentProjectionEvent
            val isUserExit = event.isUserExit
            val isClean = event.isClean
            // A disconnect is logged as unexpected only when it was neither clean, nor a user
            // exit, nor a settings restart.
            if (!isClean && !isUserExit && !event.isSettingsRestart()) {
                AppLog.warn("AapProjectionActivity: Disconnected unexpectedly.")
            }
            // USB disconnects are handed to a DelayedAction that runs after 1 s; other transports
            // go through handleDisconnect at once.
            if (event.transport == ConnectionType.USB) {
                handler.postDelayed(DelayedAction(2, activity, state), 1000L)
            } else {
                AapProjectionActivity.handleDisconnect(activity, event)
            }
            // The activity finishes when the event is not a settings restart and the user exited,
            // the end was clean, or kill-on-disconnect is on and not suppressed. An unclean drop
            // with kill-on-disconnect on finishes; a settings restart always takes the reconnect
            // branch.
            if (!event.isSettingsRestart() && (isUserExit || isClean ||
                        (!activity.settings.suppressKillOnDisconnect() && activity.settings.killOnDisconnect()))) {
                val builder = StringBuilder("AapProjectionActivity: Finishing because state isUserExit=").append(isUserExit).append(", isClean=").append(isClean).append(", killOnDisconnect=")
                val settings = activity.settings
                AppLog.info(builder.append(!settings.suppressKillOnDisconnect() && settings.killOnDisconnect()).toString())
                AapProjectionActivity.leaveProjection(activity, "the session ended")
                activity.finish()
            } else {
                // Otherwise the activity stays and starts the reconnect grace. The logged minimum
                // is 8 s when the connection type is usb and 20 s for any other type.
                activity.isUsbReconnect = (activity.settings.connectionType() == "usb")
                activity.reconnectStartedAt = SystemClock.elapsedRealtime()
                activity.reconnectProgressAt = 0L
                AppLog.info("AapProjectionActivity: Unexpected disconnect. Showing reconnecting overlay and waiting at least ${if (activity.isUsbReconnect) 8L else 20L}s for recovery.")
                activity.showState(ProjectionState.RECONNECTING)
                activity.projectionSurface().enqueue(ActivityCallback(activity, 8))
                // As in the wait branch, the reconnect check is restarted from this moment.
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, 2000L)
            }
        } else if (state is ReadyState) {
            // ReadyState cancels the reconnect check and restarts the ready runnable 1 s out, so
            // repeated ready values only push it later.
            val hideLater = activity.readyRunnable
            handler.removeCallbacks(hideRunnable)
            handler.removeCallbacks(hideLater)
            handler.postDelayed(hideLater, 1000L)
            ProjectionOverlayController.instance.refresh()
            activity.onSessionReady()
            // A ConnectionBlock for the connection manager is launched through e60.C only when
            // hasPendingWork is set.
            if (activity.hasPendingWork) {
                val connection = activity.connectionManager()
                e60.C(ag0.b, ConnectionBlock(connection, null))
            }
        } else if (state is Connected) {
            // Connected cancels the reconnect check, since projection is live again.
            handler.removeCallbacks(hideRunnable)
            activity.onProjecting()
        } else if (state is ConnectingState) {
            // The earlier stages only change the status text.
            activity.showStatus("connecting")
        } else if (state is ConnectedStateMarker) {
            activity.showStatus("connected")
        } else if (state is IdleState) {
            activity.showStatus("starting the transport")
        }
    }

    /**
     * Logs the wait decision together with the expect_session and settings-restart flags that led
     * to it.
     */
    private fun rh_info_wait(fromAuto: Boolean, event: Disconnected) {
        AppLog.info("AapProjectionActivity: opened before the session (expected=$fromAuto, settings restart=${event.isSettingsRestart()}), waiting for it under the reconnect grace.")
    }

    // The service's handling of each session-state change.
    private fun emit2(value: Any?) {
        // Every value refreshes the service and both monitors before any type check, including a
        // value equal to target.
        val state = value as ProjectionEventSource
        val service = host as AapService
        service.refreshState()
        service.primaryMonitor.value.update()
        service.secondaryMonitor.value.update()
        val sdk = Build.VERSION.SDK_INT
        // Wi-Fi scanning is driven only on API 26 and up; on older releases this whole block is
        // skipped.
        if (sdk >= 26) {
            // Any stage from ConnectedStateMarker through Connected counts as connected.
            // Scanning is configured only when the mode is ResumableState and the link is not yet
            // up; in every other case on API 26+ it is stopped.
            val isAaConnected = state is ConnectedStateMarker || state is IdleState || state is ReadyState || state is Connected
            val isAaMode = service.connection.mode is ResumableState
            val isProjectionLive = service.connection.isLinked()
            if (isAaConnected && isAaMode && !isProjectionLive) {
                val plan = service.connectionController.currentPlan
                val directPlan = plan as? DirectPlan
                val targetMac = service.connection.currentTarget()
                // Scanning needs both a DirectPlan and a current target; without either it is
                // stopped.
                if (directPlan != null && targetMac != null) {
                    val isHotspot = directPlan.mode == ConnectionMode2.HOTSPOT
                    // With no scanner context set, nothing is configured here and scanning is not
                    // stopped either.
                    if (WifiScanManager.context != null) {
                        // A new target resets the previous one and its pending check.
                        if (WifiScanManager.target !== targetMac) {
                            WifiScanManager.targetConfirmed = false
                            WifiScanManager.resetTarget()
                        }
                        val tracker = WifiScanManager.tracker
                        // The tracker is reset the same way, by reference: its earlier pending
                        // check is marked inactive before being dropped, and done is cleared for
                        // the new target.
                        if (tracker.target !== targetMac) {
                            (tracker.pending as PendingCheck?)?.active = false
                            tracker.pending = null
                            tracker.done = false
                            tracker.target = targetMac
                        }
                        // All scanner fields are assigned before applyTarget and start are called.
                        WifiScanManager.service = service
                        WifiScanManager.target = targetMac
                        WifiScanManager.hotspot = isHotspot
                        WifiScanManager.enabled = true
                        WifiScanManager.applyTarget()
                        WifiScanManager.start()
                    }
                } else {
                    WifiScanManager.stop(service)
                }
            } else {
                WifiScanManager.stop(service)
            }
        }
        // Resolved under the connection's lock: only a ready link of a live session yields a target.
        val transportTarget = if (!service.released && service.connection.mode is ResumableState &&
                !service.connection.isLinked() && (state is ReadyState || state is Connected)) {
            val connection = service.connection
            // The state is read again under the connection's lock, because the outer check used
            // the emitted value. A target is returned only if the current state is still ready or
            // connected and the session channel's link reports ready.
            synchronized(connection.lock) {
                val current = connection.state.value
                if ((current is ReadyState || current is Connected) &&
                        connection.session?.channel?.link?.ready == true) {
                    connection.currentTarget()
                } else {
                    null
                }
            }
        } else {
            null
        }
        // Published for every value, so a null target goes out whenever the conditions above fail.
        TransportSignals.publish(service, service, transportTarget)
        // The three flags are: ready or connected, whether the service is bound, and whether the
        // value is an ending Disconnected.
        service.updateSessionFlags(state is ReadyState || state is Connected, service.isBound(), state is Disconnected)
        // Everything below is skipped when the value is the very object held in target. The
        // comparison is by reference, so an equal but distinct object still passes.
        if (state !== target) {
            val preserveWifiForProjection = state is ConnectedStateMarker || state is IdleState || state is ReadyState || state is Connected
            // While the session is active, any pending disconnect is cancelled. If the link is
            // already up, the pending event is cleared; if not, a new disconnect is scheduled with
            // the default delay.
            if (preserveWifiForProjection) {
                val scheduler = service.disconnectScheduler
                val connection = ServiceContainer.get(scheduler.context).connection
                if (connection.isSessionActive()) {
                    scheduler.expectedEvent = null
                    scheduler.handled = true
                    scheduler.disconnectJob?.e(null)
                    scheduler.disconnectJob = null
                    if (connection.isLinked()) {
                        scheduler.pendingEvent = null
                    } else {
                        scheduler.schedule(scheduler.defaultDelay, true)
                    }
                }
            }
            if (state is ConnectingState) {
                // Connecting clears the container's cached state before the status is reported.
                ServiceContainer.cachedState = null
                service.reportState("connecting", "")
            } else if (state is ConnectedStateMarker) {
                // The link-up stage does most of the session setup. It reports status, notifies
                // plugins, resets the direct client's pokes and takes the Wi-Fi locks. It then
                // sets up the VPN, media session, GPS and night mode, and finally launches the app
                // launcher.
                service.hasConnected = true
                service.reportState("connected", "")
                service.plugins.onConnected()
                service.onLinkUp()
                if (OpenSession.isActive(service)) {
                    OpenSession.setEnabled(true)
                }
                val directPlan = service.connectionController.currentPlan as? DirectPlan
                if (directPlan != null) {
                    val client = directPlan.nativeAa
                    if (client != null) {
                        // All retry and poke state of the direct client is cleared. The poke job
                        // is cancelled whether or not d() reports true; the log line only appears
                        // when it does.
                        client.cancelPending()
                        client.lastPeer = null
                        client.lastPokeAt = 0L
                        client.setSessionUp(true)
                        client.clearRetries()
                        client.pendingPokes.clear()
                        client.pokeAttempts = 0
                        client.pendingAddress = null
                        val pokeJob = client.pokeJob
                        if (pokeJob != null && pokeJob.d()) {
                            AppLog.info("NativeAA: session is up \u2014 cancelling the poke retry loop")
                        }
                        client.pokeJob?.e(null)
                        client.pokeJob = null
                        client.pokeTarget = null
                    }
                    // Outside hotspot mode, the Wi-Fi Direct group is marked as having carried a
                    // session, once, and only when the container's mode is ResumableState.
                    if (directPlan.mode != ConnectionMode2.HOTSPOT) {
                        if (ServiceContainer.get(directPlan.manager.context).connection.mode is ResumableState) {
                            val group = directPlan.manager.wifiDirect.group
                            if (group != null && !group.carriedSession) {
                                group.carriedSession = true
                                AppLog.info("WifiDirectManager: this group has carried a session, so the join watchdog will not recreate it if the phone leaves.")
                            }
                        }
                    }
                }
                if (service.connection.mode is ResumableState) {
                    val wifiManager = service.applicationContext.getSystemService("wifi") as WifiManager
                    // The locks are created once and reused. Acquiring only when a lock is not
                    // held means a repeated link-up does not stack acquisitions on the
                    // reference-counted HIGH_PERF lock.
                    if (service.wifiLock == null) {
                        service.wifiLock = wifiManager.createWifiLock(3, "HeadunitRevived:Connection")
                    }
                    service.wifiLock?.let {
                        if (!it.isHeld) {
                            it.acquire()
                            // wifiLockAcquiredAt changes only on a fresh acquire, not when the
                            // lock was already held.
                            service.wifiLockAcquiredAt = SystemClock.elapsedRealtime()
                            AppLog.info("WifiLock acquired (HIGH_PERF)")
                        }
                    }
                    if (sdk >= 29) {
                        try {
                            if (service.lowLatencyLock == null) {
                                // Made non-reference-counted, so a single release frees it however
                                // often acquire was called.
                                service.lowLatencyLock = wifiManager.createWifiLock(4, "OpenHeadunit:LowLatency").apply { setReferenceCounted(false) }
                            }
                            service.lowLatencyLock?.let {
                                if (!it.isHeld) {
                                    it.acquire()
                                    AppLog.info("WifiLock acquired (LOW_LATENCY, active when foreground and screen on)")
                                }
                            }
                        } catch (e: RuntimeException) {
                            // Some firmwares cannot create the low-latency lock; the HIGH_PERF lock stays.
                            AppLog.warn("Low-latency WiFi lock unavailable; keeping HIGH_PERF: ${e.message}")
                        }
                    }
                }
                service.releaseHold(WifiOwner.SELF_MODE_SESSION_LIVE)
                val scheduler = service.disconnectScheduler
                scheduler.standbyJob?.e(null)
                scheduler.standbyJob = null
                val shouldMuteDummyVpn = Build.VERSION.SDK_INT >= 21
                val keepDummyVpnEnabled = ServiceContainer.get(service).settings.preferences().getBoolean("keep-dummy-vpn-during-session", false)
                val navMayNeedVpn = service.connection.mode is ResumableState && ServiceContainer.get(service).settings.aaMode() == AndroidAutoMode.NATIVE
                val owner = service.vpnOwner
                val vpnSelfMode = service.disconnectScheduler.selfMode
                // VpnService.prepare returns null when this app already holds VPN consent.
                val vpnPrepared = shouldMuteDummyVpn && VpnService.prepare(service) == null
                // The dummy VPN starts only when all of these hold: the preference is on, aaMode
                // is NATIVE in ResumableState, consent is in place, self mode is off and no owner
                // holds it yet. The owner is then recorded as SESSION.
                if (keepDummyVpnEnabled && navMayNeedVpn && shouldMuteDummyVpn && vpnPrepared && !vpnSelfMode && owner == null) {
                    val sessionOwner = VpnOwner.SESSION
                    if (VpnService.prepare(service) == null) {
                        AppConfig.setDummyVpn(service, true)
                        service.vpnOwner = sessionOwner
                        AppLog.info("AapService: dummy VPN requested (owner=$sessionOwner). While it is up, other apps on this unit have no IPv4.")
                    } else {
                        AppLog.warn("AapService: the dummy VPN was wanted (owner=$sessionOwner) but this app is not the prepared VPN app - consent was never given, was withdrawn, or another VPN app holds the slot. Re-arm it in Settings > Advanced under Android Auto mode.")
                    }
                }
                val binding = service.binding()
                binding.active = true
                binding.register(service)
                // A single pause decision drives both the media session flag and the playback hold
                // below.
                val shouldPause = service.shouldPausePlayback()
                if (!service.released) {
                    val session = service.mediaSession
                    if (session != null) {
                        try {
                            session.setProjectionActive(shouldPause)
                        } catch (e: Exception) {
                            // A failing media session call is only logged, so the playback hold
                            // below still runs.
                            AppLog.logException(e, StringBuilder("MediaSession call failed (Binder dead?): "))
                        }
                    }
                }
                if (shouldPause) {
                    service.setPlaybackHold(true, false)
                    service.pauseLocalPlayback()
                } else {
                    service.setPlaybackHold(false, false)
                }
                // The connection's listener is replaced with a new ServiceCallback on every
                // link-up.
                service.connection.listener = ServiceCallback(service, 3)
                AppLog.info("AapService: Starting GpsLocationService and NightModeManager since connection is established")
                service.startService(Intent(service, GpsLocationService::class.java))
                val nightMode = service.nightModeManager
                if (nightMode != null) {
                    // The night mode receiver is registered for time ticks and location updates.
                    // Its state is then reset and lastMode cleared, so the refresh starts from no
                    // previous mode.
                    val filter = IntentFilter()
                    filter.addAction("android.intent.action.TIME_TICK")
                    filter.addAction("com.welt.openheadunit.LOCATION_UPDATE")
                    ContextCompat.registerReceiver(nightMode.context, nightMode.receiver, filter, null, null, 4)
                    nightMode.reset()
                    nightMode.lastMode = null
                    nightMode.refresh(false)
                }
                CoroutineUtil.launch(3, null, service.scope, AutoAppLauncher(2, null, service))
            } else if (state is ReadyState) {
                if (OpenSession.isActive(service)) {
                    OpenSession.setEnabled(true)
                }
                (service.connectionController.currentPlan as? DirectPlan)?.markInUse()
                // The ready stage marks the direct plan in use and clears the reconnect attempts
                // and flag.
                AapService.onProjectionReady(service)
                CoroutineUtil.update(service, service.currentRoute())
                service.reconnectAttempts = 0
                service.reconnecting = false
                val failures = service.failureCount
                // failureCount is kept unless the connection's resetCounter is set, in which case
                // it drops to 0. For example, 3 failures stay 3 when resetCounter is false.
                service.failureCount = if (!service.connection.resetCounter) failures else 0
                AapService.publishStatus(service, AapService.buildStatus(service, 1))
            } else if (state is Connected) {
                // Connected sends a ServiceAction only when the connection has a session.
                if (service.connection.hasSession) {
                    service.connection.send(ServiceAction(2, false, false))
                }
                if (OpenSession.isActive(service)) {
                    OpenSession.setEnabled(true)
                }
                AapService.onProjectionReady(service)
                (service.connectionController.currentPlan as? DirectPlan)?.markInUse()
                CoroutineUtil.update(service, service.currentRoute())
                service.releaseHold(WifiOwner.SELF_MODE_SESSION_LIVE)
                service.reconnectJob?.e(null)
                // The reconnect job is cancelled and dropped, and the failure count is reset.
                service.reconnectJob = null
                service.failureCount = 0
                service.hasConnected = true
                // projectingSince is set here and set back to 0 when a disconnect is reported.
                service.projectingSince = SystemClock.elapsedRealtime()
                service.reportState("projecting", "")
                service.sendBroadcast(Intent("com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE").apply { setPackage(service.packageName) })
                val settings = ServiceContainer.get(service).settings
                val now = SystemClock.elapsedRealtime()
                val dw = service.playbackState
                val wasPlaying = dw.wasPlaying
                val elapsed = now - dw.stoppedAt
                // wasPlaying is read and then cleared, so a single stop leads to at most one
                // auto-resume.
                dw.wasPlaying = false
                val autoResume = settings.preferences().getBoolean("auto-resume-playback-on-reconnect", false)
                // Resuming needs the preference, a recorded playing state and between 1 and 60000
                // ms since the stop. For example, 30000 ms resumes, while 0 ms or 90000 ms skip.
                if (autoResume && wasPlaying && elapsed in 1L..60000L) {
                    val dwc = service.resumeJob
                    AppLog.info("AapService: Auto-resuming playback on reconnect (${elapsed}ms since disconnect)")
                    // Any earlier resume job is cancelled before the new one is stored in its
                    // place.
                    dwc?.e(null)
                    service.resumeJob = CoroutineUtil.launch(3, null, service.scope, AutoResumeTask(service, null))
                } else {
                    AppLog.debug("AapService: Skipping auto-resume playback (wasPlaying=$wasPlaying, elapsed=${elapsed}ms)")
                }
            } else if (state is ConnectedStateMarkerD) {
                // Not treated as a disconnect.
            } else if (state is Disconnected) {
                ServiceContainer.cachedState = null
                val scheduler = service.disconnectScheduler
                val closedExitForFloat = state.explicitClose
                // Scheduler work runs only while this event is still the current value of the
                // connection's state flow.
                val hasActiveSession = (ServiceContainer.get(scheduler.context).connection.stateHolder.flow as kotlinx.coroutines.flow.StateFlow<*>).value === state
                if (hasActiveSession) {
                    if (closedExitForFloat && state.matches(state)) {
                        scheduler.handled = true
                        scheduler.disconnectJob?.e(null)
                        scheduler.disconnectJob = null
                    }
                    val pendingDisconnect = scheduler.pendingEvent
                    // Records whether the scheduler expected this exact event, before the field is
                    // cleared.
                    val isActive = scheduler.expectedEvent === state
                    scheduler.expectedEvent = null
                    if (pendingDisconnect != null) {
                        // Only reschedule when the pending disconnect is a different event.
                        if (state !== pendingDisconnect) {
                            scheduler.schedule(scheduler.defaultDelay, true)
                            scheduler.expectedEvent = null
                            scheduler.disconnect(closedExitForFloat)
                        }
                    } else if (isActive) {
                        // With no pending event, disconnect runs only for the expected event;
                        // otherwise nothing is triggered.
                        scheduler.disconnect(closedExitForFloat)
                    }
                }
                // A disconnect is reported only once the service or the event has seen a
                // connection. The reason checks settings restart first, then user exit, then an
                // unclean end, so a clean end that is neither becomes phone_left.
                if (service.hasConnected || state.wasConnected) {
                    service.hasConnected = true
                    val reason = if (state.isSettingsRestart()) {
                        "settings_restart"
                    } else if (state.isUserExit) {
                        "user_exit"
                    } else if (!state.isClean) {
                        "link_lost"
                    } else {
                        "phone_left"
                    }
                    service.reportState("disconnected", reason)
                    service.projectingSince = 0L
                    AapService.onDisconnected(service, state)
                }
            }
        }
    }

    // Closes the CarPlay window on a close reason, or on a stop unless a restart is pending.
    private fun emit3(value: Any?) {
        val event = value as Command
        val manager = host as CarPlayWirelessManager
        val that = target as CarPlayNativeActivity
        val restartPending = manager.restartPending
        // Any CloseReason finishes the window, while StoppedCommand.instance finishes it only when
        // no restart is pending. A stop with restartPending true keeps it open, and other commands
        // are ignored.
        val sessionLost = event is CloseReason || (event == StoppedCommand.instance && !restartPending)
        if (sessionLost) that.finish()
    }

    // The wired counterpart of emit3.
    private fun emit4(value: Any?) {
        val event = value as Command
        val manager = host as CarPlaySessionManager
        val that = target as CarPlayNativeActivity
        val restartPending = manager.restartPending
        // Same rule as emit3, but reading restartPending from the wired manager.
        val sessionLost = event is CloseReason || (event == StoppedCommand.instance && !restartPending)
        if (sessionLost) that.finish()
    }

    // Stops the collection at the first value matching the predicate and stores that value.
    private suspend fun emit5(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val predicate = host as suspend (Any?) -> Boolean
        if (predicate(value)) {
            (target as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = value
            // Throwing an n5 built with this collector leaves collect, so no value after the first
            // match reaches this handler.
            throw n5(this)
        }
    }
}
