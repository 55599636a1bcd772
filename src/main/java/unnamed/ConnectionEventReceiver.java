/*
 * Receives Bluetooth ACL broadcasts and Wi-Fi or Wi-Fi Direct broadcasts, and routes them by kind
 * to an AapService (kind 0) or a WifiDirectManager (any other kind), which target holds and is
 * cast to. For Bluetooth, it may restart an active session when isCarBluetoothEvent reports true,
 * and it arms or cancels a delayed per-address job kept in the service's pendingBtDisconnects map.
 * For Wi-Fi Direct, it changes the manager's fields directly: connection flags, repeat and
 * state-change counters with their time windows, and the cached device name and address. It then
 * calls back into the manager to recover, start hosting or refresh its state.
 */
package unnamed;

import kotlinx.coroutines.flow.StateFlow;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.AapService;

import java.util.Map;
import java.util.Set;

public final class ConnectionEventReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0 requires target to be an AapService, and any other value
     * requires a WifiDirectManager, or the cast throws.
     */
    public final int kind;
    public final Object target;

    public ConnectionEventReceiver(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                AapService service = (AapService) this.target;
                Map pendingBluetoothDisconnects = service.pendingBtDisconnects;
                String action = intent.getAction();
                if (action != null) {
                    boolean connected;
                    // Matches the action by its hash and then confirms it with equals, so any
                    // other action, or a hash collision, returns with no effect.
                    switch (action.hashCode()) {
                        case -301431627:
                            if (!action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                                return;
                            }
                            connected = true;
                            break;
                        case 1821585647:
                            if (!action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                                return;
                            }
                            connected = false;
                            break;
                        default:
                            return;
                    }
                    AppSettings settings = ServiceContainer.from(service).settings;
                    BluetoothDevice device;
                    // From API 33 the typed getParcelableExtra overload is used; earlier releases
                    // only have the untyped one, hence the cast.
                    if (Build.VERSION.SDK_INT >= 33) {
                        device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
                    } else {
                        device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    }
                    // Address stays null when the intent carries no device; a null address is
                    // still passed to isCarBluetoothEvent but never matches the auto-disconnect
                    // set.
                    String address = null;
                    if (device != null) {
                        address = device.getAddress();
                    }
                    // A phone of the projection's auto-start list arriving while settings is shown
                    // is held, as USB arrivals are; SettingsExitHandler raises home once it closes.
                    if (connected && com.evtavan.openheadunit.main.SettingsActivity.isForeground() && settings.getAutoStartEntries().contains(address)) {
                        service.pendingBluetoothArrival = true;
                    }
                    if (ServiceContainer.isCarBluetoothEvent(service, settings, address, connected)) {
                        // Only an active session is restarted; if none is running, the car event
                        // needs no action here.
                        if (service.getSession().isActive()) {
                            AppLog.info("AapService: the car's Bluetooth connected after this session began as another vehicle; starting it again as a car.");
                            ProjectionSession.restart(service.getSession(), false, false, null, RestartReason.SETTINGS_RESTART, null, 101);
                        }
                    }
                    Set autoDisconnectMacs = settings.getPrefs().getStringSet("auto-disconnect-bt-macs", null);
                    // A missing preference is treated as an empty set, which skips the
                    // auto-disconnect logic entirely.
                    if (autoDisconnectMacs == null) {
                        autoDisconnectMacs = java.util.Collections.emptySet();
                    }
                    if (!autoDisconnectMacs.isEmpty()) {
                        // Only listed addresses act: a connect of a listed address gives CANCEL, a
                        // disconnect gives ARM, and everything else, including a null address,
                        // gives IGNORE.
                        WakeAction disconnectAction = address != null && autoDisconnectMacs.contains(address)
                                ? connected ? WakeAction.CANCEL : WakeAction.ARM
                                : WakeAction.IGNORE;
                        int ordinal = disconnectAction.ordinal();
                        // Ordinal 1 is the branch for a listed device going away and ordinal 2 the
                        // branch for it coming back; ordinal 0 falls through with nothing done.
                        if (ordinal == 1) {
                            // Arming is skipped when nothing is projecting, so a disconnect
                            // outside projection leaves no job behind.
                            if (!service.isProjecting()) {
                                LogHelper.infoConcat("AapService: Bluetooth auto-disconnect: ", address,
                                        " went away, but nothing is projecting; leaving the connection stack alone.");
                            } else {
                                // The delay preference, default 5 seconds, is clamped to 0..3600
                                // before scaling, so 5 gives 5000 ms and a stored 7200 gives
                                // 3600000 ms; multiplying by 1000L keeps the product in long
                                // arithmetic.
                                long delayMs = androidx.core.math.MathUtils.clamp(ServiceContainer.from(service).settings.getPrefs()
                                        .getInt("auto-disconnect-bt-delay-seconds", 5), 0, 3600) * 1000L;
                                // Any earlier job for the same address is removed and cancelled
                                // first, so at most one pending job exists per address and a
                                // repeated disconnect restarts the delay.
                                kotlinx.coroutines.Job existing = (kotlinx.coroutines.Job) pendingBluetoothDisconnects.remove(address);
                                if (existing != null) {
                                    existing.cancel(null);
                                }
                                LogHelper.infoAppend(new StringBuilder("AapService: Bluetooth auto-disconnect: ")
                                        .append(address).append(" went away; ending the session in ").append(delayMs),
                                        "ms unless it comes back.");
                                // The new job is stored under the address so that a later
                                // reconnect of that device can find and cancel it.
                                pendingBluetoothDisconnects.put(address, CoroutineUtil.launch(3, null, service.scope,
                                        new AapServiceCoroutine(delayMs, service, address, null, 1)));
                            }
                        } else if (ordinal == 2) {
                            // Removing before the check clears the entry in every case; the log
                            // line appears only when a job was actually pending.
                            kotlinx.coroutines.Job pendingDisconnect = (kotlinx.coroutines.Job) pendingBluetoothDisconnects.remove(address);
                            if (pendingDisconnect != null) {
                                pendingDisconnect.cancel(null);
                            }
                            if (pendingDisconnect != null) {
                                LogHelper.infoConcat("AapService: Bluetooth auto-disconnect: ", address,
                                        " is back; the pending disconnect is cancelled.");
                            }
                        } else if (ordinal != 0) {
                            Unreachable.fail();
                        }
                    }
                }
                return;
            }
            default: {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action.hashCode()) {
                    case -1875733435:
                        // Only a wifi_state of 3 reaches onWifiEnabled; a missing extra yields 4
                        // and is ignored, as is any other action with this hash.
                        if (!action.equals("android.net.wifi.WIFI_STATE_CHANGED")
                                || intent.getIntExtra("wifi_state", 4) != 3) {
                            break;
                        }
                        WifiDirectManager.onWifiEnabled((WifiDirectManager) this.target);
                        break;
                    case -1772632330: {
                        if (!action.equals("android.net.wifi.p2p.CONNECTION_STATE_CHANGE")) {
                            break;
                        }
                        // The untyped getParcelableExtra is used on every API level here; a
                        // missing or disconnected networkInfo takes the teardown path below.
                        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                        if (networkInfo != null && networkInfo.isConnected()) {
                            AppLog.info("WifiDirectManager: Connected. Requesting info...");
                            WifiDirectManager wifiDirect = (WifiDirectManager) this.target;
                            AppSettings settings = ServiceContainer.from(wifiDirect.context).settings;
                            boolean helperWifiDirect = settings.getConnectionMode() == ConnectionMode2.HELPER
                                    && settings.getStrategy() == ConnectionStrategy.WIFI_DIRECT;
                            boolean nativeMode = settings.getConnectionMode() == ConnectionMode2.NATIVE;
                            // Repeat tracking runs only in helper mode over Wi-Fi Direct or in
                            // native mode, and only once the manager is started; otherwise the
                            // counter is reset so that stale counts can't trigger recovery later.
                            if (!helperWifiDirect && !nativeMode || !wifiDirect.started) {
                                wifiDirect.connectionChangeRepeats = 0;
                            } else {
                                // Rapidly repeated connection changes mean the platform keeps retrying against a stale group.
                                long now = SystemClock.elapsedRealtime();
                                long sinceLast = now - wifiDirect.lastConnectionChangeAt;
                                wifiDirect.lastConnectionChangeAt = now;
                                int repeats;
                                // A gap of at least 1 ms and under repeatWindowMs extends the run,
                                // and anything else starts a new run of 1. For example, with a
                                // window of 2000 ms and events 500 ms apart, the counts go 1, 2,
                                // 3, so a repeatLimit of 3 triggers recovery on the third event.
                                if (1L <= sinceLast && sinceLast < wifiDirect.repeatWindowMs) {
                                    repeats = wifiDirect.connectionChangeRepeats + 1;
                                } else {
                                    repeats = 1;
                                }
                                wifiDirect.connectionChangeRepeats = repeats;
                                // Reaching the limit resets the counter before recovering, so the
                                // next burst has to build up again from zero.
                                if (repeats >= wifiDirect.repeatLimit) {
                                    AppLog.warn("WifiDirectManager: Detected " + wifiDirect.connectionChangeRepeats
                                            + " CONNECTION_CHANGED repeats <" + wifiDirect.repeatWindowMs
                                            + "ms apart \u2014 stuck retry loop against an already-consumed group. Self-healing.");
                                    wifiDirect.connectionChangeRepeats = 0;
                                    if (nativeMode) {
                                        // In native mode recovery is skipped while a Bluetooth
                                        // handshake is in flight.
                                        if (wifiDirect.bluetoothHandshakeInFlight) {
                                            AppLog.info("WifiDirectManager: Native AA stuck-retry-burst detected but a Bluetooth handshake is in flight \u2014 skipping recovery.");
                                        } else {
                                            wifiDirect.recoverNativeAa("stuck PROV-DISC retry loop", false);
                                        }
                                    } else {
                                        // Outside native mode the group is removed instead,
                                        // provided the manager and channel exist;
                                        // GroupActionListener receives the outcome.
                                        WifiP2pManager p2pManager = wifiDirect.p2pManager;
                                        WifiP2pManager.Channel channel = wifiDirect.channel;
                                        if (p2pManager != null && channel != null) {
                                            p2pManager.removeGroup(channel, new GroupActionListener(wifiDirect, 0));
                                        }
                                    }
                                }
                            }
                            // Whether or not recovery ran, a connected event then requests
                            // connection info with the manager itself as listener, and on API 29+
                            // also requests device info.
                            WifiP2pManager.Channel channel = wifiDirect.channel;
                            if (channel != null) {
                                WifiP2pManager p2pManager = wifiDirect.p2pManager;
                                P2pInfoListener infoListener = new P2pInfoListener(wifiDirect, 1);
                                if (Build.VERSION.SDK_INT >= 29 && p2pManager != null) {
                                    p2pManager.requestDeviceInfo(channel, infoListener);
                                }
                                WifiP2pManager connectionInfoManager = wifiDirect.p2pManager;
                                if (connectionInfoManager != null) {
                                    connectionInfoManager.requestConnectionInfo(channel, wifiDirect);
                                }
                            }
                            // Every connected event ends by setting AapService.wifiDirectPending
                            // to false.
                            AapService.wifiDirectPending.setValue(Boolean.FALSE);
                            break;
                        }
                        // Not connected: in native mode with the manager started, the group loss
                        // is reported first, then every connection field is cleared before
                        // refreshState, so the refresh sees the disconnected state.
                        boolean nativeActive = ServiceContainer.from(context).settings.getConnectionMode() == ConnectionMode2.NATIVE;
                        WifiDirectManager wifiDirect = (WifiDirectManager) this.target;
                        boolean started = wifiDirect.started;
                        if (nativeActive && started) {
                            wifiDirect.onGroupLost("the platform took it down");
                        }
                        wifiDirect.connected = false;
                        wifiDirect.groupInfoReceived = false;
                        wifiDirect.connectionInfo = null;
                        WifiDirectState.setConnection(null);
                        wifiDirect.startPending = false;
                        wifiDirect.refreshState();
                        break;
                    }
                    case -1566767901: {
                        if (!action.equals("android.net.wifi.p2p.THIS_DEVICE_CHANGED")) {
                            break;
                        }
                        WifiP2pDevice deviceInfo;
                        if (Build.VERSION.SDK_INT >= 33) {
                            deviceInfo = intent.getParcelableExtra("wifiP2pDevice", WifiP2pDevice.class);
                        } else {
                            deviceInfo = (WifiP2pDevice) intent.getParcelableExtra("wifiP2pDevice");
                        }
                        // A missing device extra leaves the cached name and address untouched.
                        if (deviceInfo != null) {
                            WifiDirectManager wifiDirect = (WifiDirectManager) this.target;
                            // The name and address are logged only outside native mode but are
                            // cached in every mode.
                            if (ServiceContainer.from(context).settings.getConnectionMode() != ConnectionMode2.NATIVE) {
                                LogHelper.infoAppend(new StringBuilder("WifiDirectManager: Local name: ")
                                        .append(deviceInfo.deviceName).append(", Address: "),
                                        deviceInfo.deviceAddress);
                            }
                            AapService.localDeviceName.setValue(deviceInfo.deviceName);
                            wifiDirect.localDeviceAddress = deviceInfo.deviceAddress;
                        }
                        break;
                    }
                    case 1695662461: {
                        if (!action.equals("android.net.wifi.p2p.STATE_CHANGED")) {
                            break;
                        }
                        int p2pState = intent.getIntExtra("wifi_p2p_state", -1);
                        WifiDirectManager wifiDirect = (WifiDirectManager) this.target;
                        // Wall-clock time is used here, so a clock set backwards gives a negative
                        // gap, which starts a new window.
                        long now = System.currentTimeMillis();
                        long windowStart = wifiDirect.stateWindowStart;
                        long sinceWindowStart = now - windowStart;
                        // State changes are counted in 5s windows to spot another app toggling WiFi Direct.
                        if (windowStart == 0L || sinceWindowStart >= 5000L || sinceWindowStart < 0L) {
                            // The count checked here belongs to the window that is ending, so a
                            // burst is judged only by the first event after its 5 s are up; 40 or
                            // more unrequested changes marks external cycling.
                            if (wifiDirect.unrequestedStateChanges >= 40) {
                                wifiDirect.externalCyclingDetectedAt = SystemClock.elapsedRealtime();
                            }
                            if (wifiDirect.unrequestedStateChanges >= 40) {
                                long lastWarning = wifiDirect.lastCyclingWarningAt;
                                long sinceWarning;
                                // The warning and failure record are limited to one per 60 s; a
                                // zero or future lastCyclingWarningAt, or a gap of 60000 ms or
                                // more, allows another.
                                if (lastWarning <= 0L || (sinceWarning = now - lastWarning) < 0L || sinceWarning >= 60000L) {
                                    wifiDirect.lastCyclingWarningAt = now;
                                    AppLog.warn("WifiDirectManager: this unit's WiFi Direct reported " + wifiDirect.unrequestedStateChanges
                                            + " off/on state changes in the last 5s with no request of ours outstanding, so another app on this unit is cycling it. No group can be created while that continues.");
                                    SessionRecorder.start(wifiDirect.context, NativeAaFailure2.WIFI_DIRECT_STACK_CYCLED);
                                }
                            }
                            wifiDirect.stateWindowStart = now;
                            wifiDirect.stateChangeCount = 0;
                            wifiDirect.unrequestedStateChanges = 0;
                        }
                        wifiDirect.stateChangeCount++;
                        long lastRequest = wifiDirect.lastOwnRequestAt;
                        // A change counts as unrequested when no request was ever made or the last
                        // one is at least 3000 ms old. With a request at t, a change at t+1500 is
                        // not counted and one at t+3500 is; a negative gap is also not counted.
                        if (lastRequest > 0L) {
                            long sinceRequest = now - lastRequest;
                            if (sinceRequest >= 0L && sinceRequest >= 3000L) {
                                wifiDirect.unrequestedStateChanges++;
                            }
                        } else {
                            wifiDirect.unrequestedStateChanges++;
                        }
                        // State 1 is recorded into p2pDisabledTimestamps, and that list is only
                        // updated while holding timestampLock.
                        if (p2pState == 1) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            synchronized (wifiDirect.timestampLock) {
                                WifiDirectManager.recordTimestamp(wifiDirect.p2pDisabledTimestamps, elapsedRealtime);
                            }
                        }
                        // Only the first four changes in each window are logged, so a cycling
                        // stack can't flood the log.
                        if (wifiDirect.stateChangeCount <= 4) {
                            AppLog.info("WifiDirectManager: WIFI_P2P_STATE_CHANGED_ACTION state=" + p2pState);
                        }
                        // State 2 may auto-start hosting, but only when no connection, session or
                        // pending start is underway and no group is active.
                        if (p2pState == 2) {
                            AppSettings settings = ServiceContainer.from(context).settings;
                            ProjectionSession sessionController = ServiceContainer.from(context).session;
                            // A session counts as active if the controller says so or if its state
                            // flow currently holds an Active value.
                            boolean sessionActive = sessionController.isActive()
                                    || ((StateFlow) sessionController.state).getValue() instanceof Connected;
                            boolean busy = wifiDirect.connected || sessionActive || wifiDirect.startPending;
                            boolean groupActive = wifiDirect.isGroupActive();
                            long nowMillis = System.currentTimeMillis();
                            long ownRequestAt = wifiDirect.lastOwnRequestAt;
                            if (!busy && !groupActive) {
                                // Ignore the state change caused by our own toggle.
                                if (ownRequestAt > 0L) {
                                    long sinceOwnRequest = nowMillis - ownRequestAt;
                                    // A request under 2000 ms old suppresses the auto-start, for
                                    // example a request at t and this event at t+1500; a negative
                                    // gap does not suppress it.
                                    if (0L <= sinceOwnRequest && sinceOwnRequest < 2000L) {
                                        break;
                                    }
                                }
                                // Helper mode over Wi-Fi Direct starts visibility and native mode
                                // starts the quiet host; any other setup does nothing.
                                if (settings.getConnectionMode() == ConnectionMode2.HELPER
                                        && settings.getStrategy() == ConnectionStrategy.WIFI_DIRECT) {
                                    AppLog.info("WifiDirectManager: P2P enabled, auto-starting WiFi Direct visibility");
                                    wifiDirect.startVisibility();
                                    break;
                                }
                                if (settings.getConnectionMode() == ConnectionMode2.NATIVE) {
                                    AppLog.info("WifiDirectManager: P2P enabled, auto-starting Native AA quiet host");
                                    wifiDirect.startNativeQuietHost();
                                }
                            }
                            break;
                        }
                        // Every other state, including -1 when the extra is missing, resets the
                        // connection flags and the group retry count, unless our own request was
                        // made under 2000 ms ago.
                        long nowMillis = System.currentTimeMillis();
                        long ownRequestAt = wifiDirect.lastOwnRequestAt;
                        if (ownRequestAt > 0L) {
                            long sinceOwnRequest = nowMillis - ownRequestAt;
                            if (0L <= sinceOwnRequest && sinceOwnRequest < 2000L) {
                                break;
                            }
                        }
                        wifiDirect.startPending = false;
                        wifiDirect.connected = false;
                        wifiDirect.groupInfoReceived = false;
                        wifiDirect.refreshState();
                        wifiDirect.groupRetries = 0;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
        }
    }
}
