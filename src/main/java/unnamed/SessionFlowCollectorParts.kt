/*
 * The rest of SessionFlowCollector (SessionFlowCollector.kt), kept out of the build: the projection
 * screen's session-state handler (kind 1, emit1), which needs the screen's reconnect grace members
 * (reconnectCheck, readyRunnable, isUsbReconnect, showState, showStatus, onSessionReady,
 * onProjecting, ...), and the parts of the service's handler (kind 2, emit2) that need names no
 * file of the tree holds: the service's monitors, plugins, binding, playback hold, disconnect
 * scheduler, Wi-Fi locks' release and status reports, OpenSession, TransportSignals, DirectPlan,
 * AutoAppLauncher. Each piece is marked with the place in SessionFlowCollector that it came from;
 * once the names it needs are in the tree, its lines go back there.
 */
package unnamed

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapProjectionActivity
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.main.MainActivity

internal class SessionFlowCollectorParts(private val kind: Int, private val host: Any?, private val target: Any?) {
    // In SessionFlowCollector.emit's dispatch:
    //         1 -> emit1(value)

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

    // From SessionFlowCollector.emit2, after service.refreshState():
        service.primaryMonitor.value.update()
        service.secondaryMonitor.value.update()
    // From emit2, after the Wi-Fi scan block:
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
    // From emit2, at the top of its `if (state !== target)` block:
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
    // From emit2's ConnectedStateMarker branch, before the dummy VPN:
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
    // From emit2's ConnectedStateMarker branch, after the dummy VPN:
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
    // From emit2's ConnectedStateMarker branch, its last line:
                CoroutineUtil.launch(3, null, service.scope, AutoAppLauncher(2, null, service))
    // From emit2: its ReadyState branch.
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
    // From emit2's Connected branch, before its night-mode broadcast:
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
    // From emit2: its last two branches.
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
