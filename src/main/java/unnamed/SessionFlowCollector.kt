/*
 * Routes each value collected from a flow to one of six handlers, picked by the kind fixed at
 * construction. The host and target fields hold the objects that handler casts them to. The
 * activity's handlers drive its dimmer overlay and its reaction to session states; the reaction
 * includes a one-shot wait-or-leave decision on the first value, recorded in a BooleanHolder. The
 * service's handler ties session states to Wi-Fi scanning, Wi-Fi locks, playback, the dummy VPN
 * and disconnect scheduling, two handlers finish a native session window on close, and the last
 * ends collection early by throwing. If kind does not fit the types of host and target, the first
 * value fails with a ClassCastException.
 *
 * The projection screen's session-state handler (kind 1) and the parts of the service's handler
 * (kind 2) that need names no file of the tree holds stand in SessionFlowCollectorParts.kt, which
 * stays out of the build (left-out.txt); the service's handler runs here with the scan pause, the
 * dummy VPN, GPS and night mode at link-up, and the resume of playback at projection.
 */
package unnamed

import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import android.content.Intent
import android.graphics.Color
import android.net.VpnService
import android.os.Build
import android.os.SystemClock
import com.evtavan.openheadunit.aap.AapProjectionActivity
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import com.evtavan.openheadunit.location.GpsLocationService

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
        val alpha = (activity.settings.dimOpacityPercent().coerceIn(10, 90) *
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
                dimmer.shownAlpha = alpha
                dimmer.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                dimmer.visibility = 0
                AppLog.info("AapProjectionActivity: dimmer on, alpha=$alpha")
            } else {
                // Hiding leaves shownAlpha and the background untouched; the next show overwrites
                // both.
                dimmer.visibility = 8
                AppLog.info("AapProjectionActivity: dimmer off")
            }
        }
    }

    // The service's handling of each session-state change.
    private fun emit2(value: Any?) {
        // Every value refreshes the service and both monitors before any type check, including a
        // value equal to target.
        val state = value as ProjectionEventSource
        val service = host as AapService
        service.refreshState()
        val sdk = Build.VERSION.SDK_INT
        // Wi-Fi scanning is driven only on API 26 and up; on older releases this whole block is
        // skipped.
        if (sdk >= 26) {
            // Any stage from ConnectedStateMarker through Connected counts as connected.
            // Scanning is configured only when the mode is ResumableState and the link is not yet
            // up; in every other case on API 26+ it is stopped.
            val isAaConnected = state is ConnectedStateMarker || state is IdleState || state is ReadyState || state is Connected
            // The connection's mode is its link's (a socket's is ResumableState), and a link on this
            // unit itself (self mode) needs no Wi-Fi.
            val isAaMode = service.connection.activeTransport?.currentSurface is ResumableState
            val isProjectionLive = service.selfMode.isEnabled
            if (isAaConnected && isAaMode && !isProjectionLive) {
                // The wireless plan here is the stored connection mode, and the target is the
                // session's link.
                val directPlan = ServiceContainer.from(service).settings.connectionMode
                val targetMac = service.connection.linkInfo
                // Scanning needs both a plan and a current target; without either it is
                // stopped.
                if (targetMac != null) {
                    val isHotspot = directPlan == ConnectionMode2.HOTSPOT
                    // With no scanner context set, nothing is configured here and scanning is not
                    // stopped either.
                    if (WifiScanManager.context != null) {
                        // A new target resets the previous one and its pending check.
                        if (WifiScanManager.ownerToken !== targetMac) {
                            WifiScanManager.changed = false
                            WifiScanManager.cancelRecovery()
                        }
                        val tracker = WifiScanManager.recovery
                        // The tracker is reset the same way, by reference: its earlier pending
                        // check is marked inactive before being dropped, and done is cleared for
                        // the new target.
                        if (tracker.target !== targetMac) {
                            tracker.guard?.released = false
                            tracker.guard = null
                            tracker.started = false
                            tracker.target = targetMac
                        }
                        // All scanner fields are assigned before updateState and requestRecovery are called.
                        WifiScanManager.owner = service
                        WifiScanManager.ownerToken = targetMac
                        WifiScanManager.wifiWasOn = isHotspot
                        WifiScanManager.enabled = true
                        WifiScanManager.updateState()
                        WifiScanManager.requestRecovery()
                    }
                } else {
                    WifiScanManager.releaseOwner(service)
                }
            } else {
                WifiScanManager.releaseOwner(service)
            }
        }
        // Everything below is skipped when the value is the very object held in target. The
        // comparison is by reference, so an equal but distinct object still passes.
        if (state !== target) {
            if (state is ConnectedStateMarker) {
                // The link-up stage does most of the session setup. It reports status, notifies
                // plugins, resets the direct client's pokes and takes the Wi-Fi locks. It then
                // sets up the VPN, media session, GPS and night mode, and finally launches the app
                // launcher.
                val shouldMuteDummyVpn = Build.VERSION.SDK_INT >= 21
                val keepDummyVpnEnabled = ServiceContainer.from(service).settings.preferences().getBoolean("keep-dummy-vpn-during-session", false)
                val navMayNeedVpn = service.connection.activeTransport?.currentSurface is ResumableState && ServiceContainer.from(service).settings.connectionMode == ConnectionMode2.NATIVE
                val owner = service.vpnOwner
                val vpnSelfMode = service.selfMode.isEnabled
                // VpnService.prepare returns null when this app already holds VPN consent.
                val vpnPrepared = shouldMuteDummyVpn && VpnService.prepare(service) == null
                // The dummy VPN starts only when all of these hold: the preference is on, aaMode
                // is NATIVE in ResumableState, consent is in place, self mode is off and no owner
                // holds it yet. The owner is then recorded as SESSION.
                if (keepDummyVpnEnabled && navMayNeedVpn && shouldMuteDummyVpn && vpnPrepared && !vpnSelfMode && owner == null) {
                    val sessionOwner = VpnOwner.SESSION
                    if (VpnService.prepare(service) == null) {
                        HeadUnitUtils2.startVpnService(service, true)
                        service.vpnOwner = sessionOwner
                        AppLog.info("AapService: dummy VPN requested (owner=$sessionOwner). While it is up, other apps on this unit have no IPv4.")
                    } else {
                        AppLog.warn("AapService: the dummy VPN was wanted (owner=$sessionOwner) but this app is not the prepared VPN app - consent was never given, was withdrawn, or another VPN app holds the slot. Re-arm it in Settings > Advanced under Android Auto mode.")
                    }
                }
                AppLog.info("AapService: Starting GpsLocationService and NightModeManager since connection is established")
                service.startService(Intent(service, GpsLocationService::class.java))
                val nightMode = service.nightModeManager
                if (nightMode != null) {
                    // The night mode receiver is registered for time ticks and location updates
                    // (NightModeManager.start, with the light sensor). Its state is then reset and
                    // lastMode cleared, so the refresh starts from no previous mode.
                    nightMode.start()
                    nightMode.reset()
                    nightMode.lastMode = null
                    nightMode.refresh(false)
                }
            } else if (state is Connected) {
                service.sendBroadcast(Intent("com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE").apply { setPackage(service.packageName) })
                val settings = ServiceContainer.from(service).settings
                val now = SystemClock.elapsedRealtime()
                // The playback state at the last drop is the service's own (AapService.onProjectionEnded).
                val dw = service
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
                    dwc?.cancel(null)
                    service.resumeJob = service.scope.launch { AutoResumePlayback(service, this).autoResume() }
                } else {
                    AppLog.debug("AapService: Skipping auto-resume playback (wasPlaying=$wasPlaying, elapsed=${elapsed}ms)")
                }
            }
        }
    }

    // Closes the CarPlay window on a close reason, or on a stop unless a restart is pending.
    private fun emit3(value: Any?) {
        val event = value
        val manager = host as CarPlayWirelessManager
        val that = target as CarPlayNativeActivity
        // A wireless session still starting is the restart that keeps the window.
        val restartPending = manager.sessionStarting
        // Any CloseReason finishes the window, while StoppedCommand.instance finishes it only when
        // no restart is pending. A stop with restartPending true keeps it open, and other commands
        // are ignored.
        val sessionLost = event is CloseReason || (event == csIdle.INSTANCE && !restartPending)
        if (sessionLost) that.finish()
    }

    // The wired counterpart of emit3.
    private fun emit4(value: Any?) {
        val event = value
        val manager = host as CarPlaySessionManager
        val that = target as CarPlayNativeActivity
        // The wired manager's session is still live while a restart is pending.
        val restartPending = manager.sessionActive
        // Same rule as emit3, on the wired manager's phases: its close is a lost link, its stop the
        // idle phase.
        val sessionLost = event is LinkLostState || (event == IdlePhase.INSTANCE && !restartPending)
        if (sessionLost) that.finish()
    }

    // Stops the collection at the first value matching the predicate and stores that value.
    private suspend fun emit5(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val predicate = host as suspend (Any?) -> Boolean
        if (predicate(value)) {
            (target as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = value
            // Throwing a FlowAbortException built with this collector leaves collect, so no value after the first
            // match reaches this handler.
            throw FlowAbortException(this)
        }
    }
}
