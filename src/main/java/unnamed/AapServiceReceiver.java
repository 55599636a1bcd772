/*
 * One broadcast receiver class serves several registrations on an AapService, and the integer kind
 * given at construction picks which one an instance handles. Kind 0 handles Wi‑Fi network state,
 * kind 1 runtime media buttons, kind 2 night-mode resend requests, kind 3 projection raise
 * requests, and kind 4 sensor refresh and audio restart. Every other kind handles screen, power,
 * shutdown, accessory-off, Wi‑Fi state and other wake events. Each branch checks the intent
 * action, then calls into the service or its connection, reading and writing shared service fields
 * such as screenOffAt, powerLossJob and lastScreenOnAutoStartAt, and the static CarProtocolUtils
 * cache. Work that goes on after onReceive is handed to runAsync or stop, each with a
 * PendingResultProvider built from this receiver and its own number.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.media.session.MediaButtonReceiver;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.FloatingButtonManager;

import java.util.Set;

public final class AapServiceReceiver extends BroadcastReceiver {
    public final AapService service;
    /**
     * Selects the branch of onReceive: values 0 to 4 have their own case, and any other value
     * falls to the default screen and power handling.
     */
    public final int kind;

    public AapServiceReceiver(AapService aapService, int kind) {
        this.kind = kind;
        this.service = aapService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo;
        switch (this.kind) {
            case 0:
                // These getClass calls act as null checks, so a null context or intent throws
                // NullPointerException before any action is read.
                context.getClass();
                intent.getClass();
                if (java.util.Objects.equals(intent.getAction(), "android.net.wifi.STATE_CHANGE")) {
                    networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    // A missing networkInfo extra gives false, so it is reported to the service
                    // the same way as a disconnected network.
                    AapService.onNetworkStateChanged(this.service, "NETWORK_STATE_CHANGED", networkInfo != null && networkInfo.isConnected());
                    return;
                } else {
                    return;
                }
            case 1:
                AapService aapService = this.service;
                context.getClass();
                intent.getClass();
                if ("android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
                    Log4.i("Runtime MEDIA_BUTTON receiver fired");
                    // The checks run in order: remote mode, then the service's suppression flag,
                    // then a non-null session. Any failing check drops the button event without
                    // handing it on.
                    if (!aapService.isRemoteMode()) {
                        Log4.debug("Runtime MEDIA_BUTTON ignored in Self-Mode to allow local media apps to handle buttons");
                        return;
                    }
                    if (aapService.mediaButtonsSuppressed) {
                        return;
                    }
                    if (aapService.mediaSession != null) {
                        try {
                            MediaButtonReceiver.handleIntent(aapService.mediaSession, intent);
                            return;
                        } catch (Exception e) {
                            // A failing session call is logged and swallowed, so the receiver
                            // never throws back into the broadcast dispatch.
                            Log4.error("MediaSession call failed (Binder dead?): " + e.getMessage());
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                context.getClass();
                intent.getClass();
                if (java.util.Objects.equals(intent.getAction(), "com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE")) {
                    Log4.i("Received request to resend night mode state");
                    // With no sender present the request is dropped; nothing is queued for a later
                    // sender.
                    NightModeManager nightModeSender = this.service.nightModeManager;
                    if (nightModeSender != null) {
                        nightModeSender.resend();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                context.getClass();
                intent.getClass();
                if (java.util.Objects.equals(intent.getAction(), "com.example.openheadunit.aap.action.RAISE_PROJECTION")) {
                    AapService.raiseProjection(this.service, 2);
                    return;
                }
                return;
            case 4:
                AapService refreshService = this.service;
                context.getClass();
                intent.getClass();
                if (java.util.Objects.equals(intent.getAction(), "com.example.openheadunit.aap.action.REFRESH_SENSORS")) {
                    Log4.i("AapService: Received request to refresh all sensors");
                    // A sensor refresh goes through the same nightModeSender.resend call as the
                    // kind 2 night-mode request.
                    NightModeManager sensorSender = refreshService.nightModeManager;
                    if (sensorSender != null) {
                        sensorSender.resend();
                        return;
                    }
                    return;
                }
                if (java.util.Objects.equals(intent.getAction(), "com.example.openheadunit.aap.action.RESTART_AUDIO")) {
                    refreshService.restartAudio();
                    return;
                }
                return;
            default:
                // WAKE is the trigger passed to every USB device check in this branch.
                ConnectTrigger connectTrigger = ConnectTrigger.WAKE;
                context.getClass();
                intent.getClass();
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("android.intent.action.SCREEN_OFF")) {
                        // elapsedRealtime keeps counting during deep sleep, so the SCREEN_ON
                        // handler can measure the full time the screen was off.
                        this.service.screenOffAt = SystemClock.elapsedRealtime();
                        Log4.i("WakeDetect: SCREEN_OFF");
                        this.service.prepareForSleep();
                        // Video is suspended here, before the asynchronous work is started on the
                        // next line.
                        this.service.getConnection().suspendVideo();
                        AapService.runAsync(this.service, new PendingResultProvider(this, 0));
                        return;
                    }
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        AapService wokenService = this.service;
                        long screenOffAt = wokenService.screenOffAt;
                        // If no SCREEN_OFF was recorded, offMillis is -1. Example: off at 10,000
                        // and on at 85,500 gives 75,500 ms, and integer division makes that 75 s.
                        long offMillis = screenOffAt > 0 ? elapsedRealtime - screenOffAt : -1L;
                        long offSeconds = offMillis >= 0 ? offMillis / 1000 : -1L;
                        // Clearing the timestamp makes a second SCREEN_ON with no SCREEN_OFF
                        // between them report -1 instead of a stale duration.
                        wokenService.screenOffAt = 0L;
                        Log4.i("WakeDetect: SCREEN_ON (screen was off for " + offSeconds + "s)");
                        // The cache is cleared and its time stamped only if a value was held; the
                        // ACC-off branch below is what stores the action there.
                        if (CarProtocolUtils.cachedString != null) {
                            CarProtocolUtils.cachedString = null;
                            CarProtocolUtils.cachedLong = System.currentTimeMillis();
                        }
                        this.service.resumeAfterScreenOn();
                        this.service.onWake("SCREEN_ON");
                        // Only more than 60,000 ms counts: 75,500 ms restarts the service, while
                        // exactly 60,000 ms does not.
                        if (offMillis > 60000L) {
                            long currentTimeMillis = System.currentTimeMillis();
                            CarProtocolUtils.cachedString = null;
                            CarProtocolUtils.cachedLong = currentTimeMillis;
                            this.service.restartAfterSleep("SCREEN_ON after " + offSeconds + "s sleep");
                        }
                        FloatingButtonManager.INSTANCE.update(this.service);
                        // Video focus is requested only when the connection state is Connected.
                        if (((MutableStateFlow) this.service.getConnection().state).getValue() instanceof Connected) {
                            Log4.i("WakeDetect: Requesting video focus on wake to restore keyframe");
                            this.service.getConnection().requestVideoFocus();
                        }
                        // When this setting is on, every path below returns, so the long-sleep
                        // handlePossibleWake at the end of this branch runs only when the setting
                        // is off.
                        if (ServiceContainer.get(this.service).settings.startOnScreenOn()) {
                            Log4.i("WakeDetect: start-on-screen-on enabled, triggering auto-start");
                            AapService autoStartService = this.service;
                            long elapsedRealtime2 = SystemClock.elapsedRealtime();
                            // Debounce: a SCREEN_ON 3,000 ms after a handled one is skipped, and
                            // the stamp is updated only when auto-start goes ahead.
                            if (elapsedRealtime2 - autoStartService.lastScreenOnAutoStartAt < 5000) {
                                Log4.i("WakeDetect: screen-on auto-start already handled recently, skipping");
                                return;
                            }
                            autoStartService.lastScreenOnAutoStartAt = elapsedRealtime2;
                            autoStartService.prepareAutoStart();
                            // With an active connection, the projection is brought forward unless
                            // picture-in-picture is active.
                            if (autoStartService.getConnection().isActive()) {
                                if (App.pipActive) {
                                    Log4.i("WakeDetect: connection active, but PiP is active. Skipping return to full screen.");
                                    return;
                                }
                                Log4.i("WakeDetect: connection active, returning to projection");
                                // Any launch failure is logged and swallowed, so a failed activity
                                // start does not break the wake handling.
                                try {
                                    Intent projectionIntent = ServiceContainer.projectionIntent(autoStartService);
                                    projectionIntent.addFlags(268566528);
                                    autoStartService.startActivity(projectionIntent);
                                    return;
                                } catch (Exception e2) {
                                    Log4.error("WakeDetect: failed to launch projection: " + e2.getMessage());
                                    return;
                                }
                            }
                            // Without an active connection, the UI launches only when the state is
                            // not ConnectingState and the USB connector is not already
                            // connecting. Otherwise the skip is logged.
                            if (!(((MutableStateFlow) autoStartService.getConnection().state).getValue() instanceof ConnectingState) && !autoStartService.usbConnector.connecting.get()) {
                                Log4.i("WakeDetect: launching UI on screen on");
                                autoStartService.launchUi();
                                if (ServiceContainer.get(autoStartService).settings.checkUsbOnWake()) {
                                    Log4.i("WakeDetect: checking USB devices on screen on");
                                    SuspendingCaller.checkDevices(autoStartService.usbConnector, false, null, connectTrigger, 14);
                                    return;
                                }
                                return;
                            }
                            Log4.i("WakeDetect: already connecting, skipping screen-on auto-start");
                            return;
                        }
                        if (offMillis > 60000L) {
                            Log4.i("WakeDetect: hibernate wake detected (off for " + offSeconds + "s > 60s threshold)");
                            AapService.handlePossibleWake(this.service, "SCREEN_ON after " + offSeconds + "s sleep");
                            return;
                        }
                        return;
                    }
                    if (action.equals("android.intent.action.USER_PRESENT")) {
                        Log4.i("WakeDetect: USER_PRESENT");
                        return;
                    }
                    if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                        Log4.i("WakeDetect: POWER_CONNECTED");
                        AapService poweredService = this.service;
                        // Returning power clears the loss timestamp that the disconnect branch
                        // sets.
                        poweredService.powerLostAt = 0L;
                        // A USB check runs only when the service is idle: no active connection,
                        // state not ConnectingState, no connect in progress, and the setting
                        // enabled. onPowerConnected runs in every case.
                        if (!poweredService.getConnection().isActive() && !(((MutableStateFlow) poweredService.getConnection().state).getValue() instanceof ConnectingState) && !poweredService.usbConnector.connecting.get()) {
                            if (ServiceContainer.get(poweredService).settings.checkUsbOnWake()) {
                                Log4.i("WakeDetect: possible wake, checking USB (trigger=POWER_CONNECTED)");
                                SuspendingCaller.checkDevices(poweredService.usbConnector, false, null, connectTrigger, 14);
                            }
                        }
                        AapService.onPowerConnected(this.service);
                        return;
                    }
                    if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                        Log4.i("WakeDetect: POWER_DISCONNECTED");
                        this.service.powerLostAt = SystemClock.elapsedRealtime();
                        AapService.runAsync(this.service, new PendingResultProvider(this, 1));
                        AapService unpoweredService = this.service;
                        AppSettings settings = ServiceContainer.get(unpoweredService).settings;
                        boolean projecting = unpoweredService.isProjecting();
                        boolean powerLossEnabled = settings.powerLossActionEnabled();
                        boolean screenOnly = settings.powerLossScreenOnly();
                        // Setting off gives IGNORE, projecting gives ARM, screen-only gives
                        // ARM_SCREEN_ONLY, and otherwise NOTHING_PROJECTING.
                        ProjectionState projectionState = !powerLossEnabled ? ProjectionState.IGNORE : projecting ? ProjectionState.ARM : screenOnly ? ProjectionState.ARM_SCREEN_ONLY : ProjectionState.NOTHING_PROJECTING;
                        // The branches below go by ordinal, so they depend on the declaration
                        // order of ProjectionState. Ordinals 0 and 4 do nothing, 1 only logs, and
                        // 2 and 3 arm the delayed job.
                        int ordinal = projectionState.ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                Log4.i("AapService: external-power disconnect: power lost, but nothing is projecting; leaving the connection stack alone.");
                                return;
                            }
                            if (ordinal != 2 && ordinal != 3) {
                                if (ordinal != 4) {
                                    Diagnostics.noWhenBranchMatched();
                                    return;
                                }
                                return;
                            }
                            // The setting is passed to clampInt with bounds 5 and 3600 seconds,
                            // and the result is multiplied by 1000L in long arithmetic. For
                            // example, 30 gives 30,000 ms.
                            long delayMs = kotlin.ranges.RangesKt.coerceIn(settings.powerLossDelaySeconds(), 5, 3600) * 1000L;
                            Log4.i(ordinal == 2 ? "AapService: external-power disconnect: power lost; ending the session in " + delayMs + "ms unless it comes back." : "AapService: external-power disconnect: power lost with nothing projecting; turning the screen off in " + delayMs + "ms unless it comes back.");
                            // Any earlier pending job is cancelled first, so repeated disconnects
                            // keep only one powerLossJob. The last constructor argument is true
                            // only for ordinal 3.
                            Job completer = unpoweredService.powerLossJob;
                            if (completer != null) {
                                completer.cancel(null);
                            }
                            unpoweredService.startPowerLossTimer(delayMs, ordinal == 3);
                            return;
                        }
                        return;
                    }
                    if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
                        Log4.i("WakeDetect: SHUTDOWN (system shutting down, not hibernating)");
                        AapService shutdownService = this.service;
                        StopReason stopReason = StopReason.DEVICE_SHUTDOWN;
                        // Unlike the ACC-off stop below, this stop passes false as its second
                        // argument and does not suspend video or prepare for sleep first.
                        shutdownService.stop(stopReason, false, new PendingResultProvider(this, 2));
                        return;
                    }
                    Set set = AapService.ACC_OFF_ACTIONS;
                    // For ACC-off actions the action string is stored in
                    // CarProtocolUtils.cachedString, which a later SCREEN_ON clears, before the
                    // stop with ACC_POWER_LOST.
                    if (set.contains(action)) {
                        Log4.i("WakeDetect: ACC off (" + action + ")");
                        this.service.getConnection().suspendVideo();
                        CarProtocolUtils.cachedString = action;
                        this.service.prepareForSleep();
                        this.service.stop(StopReason.ACC_POWER_LOST, true, new PendingResultProvider(this, 3));
                        return;
                    }
                    if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                        // Only an extra value of 0 stops the service. A missing extra defaults to
                        // 4 and is ignored.
                        if (intent.getIntExtra("wifi_state", 4) == 0) {
                            this.service.stop(StopReason.WIFI_STATION_DISABLING, false, new PendingResultProvider(this, 4));
                            return;
                        }
                        return;
                    }
                    // Any other action is logged, along with its extra keys when there are any,
                    // and then treated as a possible wake.
                    Log4.i("WakeDetect: ".concat(action));
                    Bundle extras = intent.getExtras();
                    if (extras != null && !extras.isEmpty()) {
                        Set<String> keySet = extras.keySet();
                        keySet.getClass();
                        Log4.i("WakeDetect: extras: ".concat(kotlin.collections.CollectionsKt.joinToString(keySet, ", ", "", "", -1, "...", key -> key + "=" + extras.get(key))));
                    }
                    AapService.handlePossibleWake(this.service, action);
                    return;
                }
                // A null action is ignored in this branch.
                return;
        }
    }
}
