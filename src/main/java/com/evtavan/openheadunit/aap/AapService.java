/*
 * The background service behind every Android Auto session: it owns the connection state, the
 * USB and wireless connectors, the media session and the screen/power receivers, and raises the
 * projection screen when a phone is connected. Its static state flows are read app-wide (home
 * status, Wi-Fi Direct status, discovery and helper flags).
 */
package com.evtavan.openheadunit.aap;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import unnamed.AoaSwitcher;
import unnamed.ConnectTrigger;
import com.evtavan.openheadunit.main.StartWirelessManagerKt;
import unnamed.AapServiceEventHandler;
import unnamed.ConnectionArbiter;
import unnamed.ConnectionMode2;
import unnamed.HotspotController;
import unnamed.MediaSessionCallback;
import unnamed.LocalOnlyRequest;
import unnamed.WifiDirectManager;
import unnamed.WirelessServer;
import android.content.IntentFilter;
import android.support.v4.media.session.MediaSessionCompat;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.evtavan.openheadunit.main.BackgroundNotification;
import unnamed.CarKeySources;
import androidx.core.content.ContextCompat;
import unnamed.AapServiceReceiver;
import unnamed.AapTransport;
import unnamed.AppLog;
import unnamed.CarPlayServer;
import unnamed.CarPlaySession;
import unnamed.NightModeManager;
import unnamed.PowerWakeLockTimer;
import unnamed.ProjectionSession;
import unnamed.ServiceContainer;
import unnamed.StopReason;
import unnamed.SuspendingCaller;

public class AapService extends Service {
    /** The running service, or null. */
    public static volatile AapService instance;
    /** The CarPlay session and server that home's card reports on, null while CarPlay is not running. */
    public volatile CarPlaySession carPlaySession;
    public volatile CarPlayServer carPlayServer;
    /**
     * The CarPlay components, each built on first use by AapServiceAction: the box session (kind
     * 18, a CarPlayBoxSession that the box screen, its touch and back handlers read), native wired
     * CarPlay's session manager (kind 19, null when the unit cannot host it) and wireless CarPlay's
     * manager (kind 20, null below API 21).
     */
    public final kotlin.Lazy carPlayBoxSession = kotlin.LazyKt.lazy(new unnamed.AapServiceAction(this, 18));
    public final kotlin.Lazy carPlaySessionManagerLazy = kotlin.LazyKt.lazy(new unnamed.AapServiceAction(this, 19));
    public final kotlin.Lazy carPlayWirelessManagerLazy = kotlin.LazyKt.lazy(new unnamed.AapServiceAction(this, 20));
    /** Broadcast actions that mean the car's ignition (ACC) went off. */
    public static final Set<String> ACC_OFF_ACTIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "android.intent.action.ACTION_SHUTDOWN", "android.intent.action.QUICKBOOT_POWEROFF",
            "com.android.internal.intent.action.ACC_OFF", "android.intent.action.ACC_OFF")));

    /** The Wi-Fi Direct group's network, "<ssid> (<ip>)", that home tells in helper mode; null while no group is up. */
    public static final MutableStateFlow<String> wifiDirectStatus = StateFlowKt.MutableStateFlow(null);
    public static final MutableStateFlow<Boolean> connectionFlag = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final MutableStateFlow<Boolean> discoveryActive = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final MutableStateFlow<Boolean> helperActive = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final MutableStateFlow<Boolean> wifiDirectPending = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final MutableStateFlow<Boolean> projectionActiveState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final MutableStateFlow<Boolean> scanInProgress = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /** Set when the network changed during a phone scan; the scan listener then rescans at once. */
    public volatile boolean networkChanged;
    public static final MutableStateFlow<String> localDeviceName = StateFlowKt.MutableStateFlow(null);

    public Job serviceJob;
    public CoroutineScope scope;
    public CoroutineScope serviceScope;
    public Job powerLossJob;
    public Job wirelessJob;
    public Job mediaNotificationJob;
    /** The phone's last track (shown in the media session), and the media notification's shown state. */
    public volatile com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback.MediaMetaData mediaMetadata;
    public Object mediaNotificationState;
    /** The phone search of the wireless modes. */
    public unnamed.DiscoverySession discovery = new unnamed.DiscoverySession(this);

    public volatile boolean destroyed;
    public volatile boolean stopped;
    public volatile boolean stopping;
    public volatile boolean shuttingDown;
    public volatile boolean stopRequested;
    /** Session-end bookkeeping that ExternalPowerWatchdog reads 60 s after an external-power disconnect. */
    public final Object sessionLock = new Object();
    public boolean sessionEnding;
    public boolean standDownReached;
    public boolean disconnectRequested;
    public int sessionId;
    public String pendingStopReason;
    public Object currentConnectTarget;
    public boolean linkLossTeardown;
    public boolean mediaButtonsSuppressed;
    public boolean wirelessEnabled;
    public boolean wirelessPaused;
    public boolean wirelessSuppressed;
    public boolean projecting;
    public boolean remoteMode;
    /** Who started the dummy VPN that runs now (SESSION at link-up), or null when none. */
    public unnamed.VpnOwner vpnOwner;
    public long screenOffAt;
    public long powerLostAt;
    public long lastScreenOnAutoStartAt;
    public long connectStartTime;
    public final Map<String, Job> pendingBtDisconnects = new LinkedHashMap<>();
    public Bitmap currentAlbumArt;
    public String status = "idle";
    /**
     * The projection screen's raises for this session and the sessions ended because it never came
     * up; once one was ended so, the next one also holds automatic reconnection (ProjectionWatchdog).
     */
    public int projectionRaises;
    public int unraisedRecoveries;
    public boolean reconnectHeld;
    public Job projectionWatchJob;
    /**
     * The service tasks' state (AapServiceTasksCoroutine): the delayed reset pending after a link
     * dropped, and since when (elapsedRealtime) no link is up; whether a reconnect is pending, and
     * whether the network is pinned.
     */
    public Job pendingResetJob;
    public long disconnectedSince;
    public volatile boolean reconnectPending;
    public volatile boolean networkPinned;
    public String statusDetail;
    /** The TCP port on which phones on the same Wi-Fi reach the head unit. */
    public static final int WIRELESS_PORT = 5288;
    /** The port a phone (or the wireless helper) listens on when the head unit dials out. */
    public static final int PHONE_PORT = 5277;
    /** The wireless server on WIRELESS_PORT (the wireless manager), made in onCreate. */
    public WirelessServer wireless;
    /** Hosts the Wi-Fi Direct group that the helper app's phone joins; its network shows on home. */
    public WifiDirectManager wifiDirectManager;
    /** The local-only hotspot that the phone joins in hotspot mode. */
    public HotspotController hotspotController;
    /** Native wireless Android Auto: the RFCOMM listener that a paired phone connects back to. */
    public unnamed.NativeAaConnection nativeAa;
    /** The native channel sessions of the manufacturer Bluetooth handoff, made when first asked for. */
    public final kotlin.Lazy projectionSessions = kotlin.LazyKt.lazy(new unnamed.AapServiceAction(this, 12));
    /** Opens the native AA record when this unit's Bluetooth comes on after a poke found it off (EventDispatchReceiver kind 4). */
    public unnamed.BluetoothReconnector bluetoothReconnector;
    public MediaSessionCompat mediaSession;
    public final MediaKeySettings mediaKeySettings = new MediaKeySettings();
    public NightModeManager nightModeManager;
    /** The second screen's presentation and the cluster map page on the car's multi-display service, from the first projection on. */
    public unnamed.PresentationController presentationController;
    /** The USB connector: checks attached devices on wake, power and USB events. */
    public final SuspendingCaller usbConnector = new SuspendingCaller(this);
    /** Self mode: Android Auto on this unit, launched on ACTION_START_SELF_MODE. */
    public final unnamed.SelfMode selfMode = new unnamed.SelfMode(this);
    /** The remote UI (the projection resized for another display) and whether resizing is on. */
    public final unnamed.RemoteUiController.Holder resizeState = new unnamed.RemoteUiController.Holder();
    /** Events held while the settings screen is open; SettingsExitHandler replays them once it closes. */
    public volatile boolean pendingBluetoothArrival;
    public volatile boolean pendingUsbAutoConnect;
    public volatile unnamed.ConnectTrigger pendingUsbTrigger;
    /** Follows the settings that the running service applies (logging, volume offsets, aux display, launcher). */
    public final android.content.SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new unnamed.PreferenceChangeHandler(this, 0);
    /** The receivers registered in onCreate, one per kind of AapServiceReceiver. */
    public final java.util.List<BroadcastReceiver> receivers = new java.util.ArrayList<>();
    /** The network callbacks registered in onCreate: WifiWait (NetworkWatcher kind 0) and NetworkMonitor (kind 1). */
    public final java.util.List<android.net.ConnectivityManager.NetworkCallback> networkWatchers = new java.util.ArrayList<>();
    public BackgroundNotification notification;
    /** The chosen head-unit model's integrations that are switched on (Settings > Device specific), started while the service runs. */
    public unnamed.DeviceIntegrations deviceIntegrations;
    public Job wakeLockTimerJob;
    /** The connection of the last USB accessory session. */
    public volatile UsbDeviceConnection usbConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        this.serviceJob = SupervisorKt.SupervisorJob(null);
        this.scope = CoroutineScopeKt.CoroutineScope(this.serviceJob.plus(Dispatchers.getMain()));
        this.serviceScope = this.scope;
        instance = this;
        CarKeySources.start(this);
        this.notification = new BackgroundNotification(this);
        getSession().notification = this.notification;
        this.nightModeManager = new NightModeManager(this, new unnamed.AapServiceCallback(this, 4));
        registerReceivers();
        registerNetworkWatchers();
        ServiceContainer.from(this).settings.getPreferences().registerOnSharedPreferenceChangeListener(this.prefsListener);
        this.deviceIntegrations = new unnamed.DeviceIntegrations(this);
        this.deviceIntegrations.start();
        this.mediaSession = new MediaSessionCompat(this, "HeadunitRevived");
        this.mediaSession.setCallback(new MediaSessionCallback(this));
        this.mediaSession.setActive(true);
        this.wireless = new WirelessServer(this, getSession());
        // The service follows its session's states (SessionFlowCollector kind 2) as they are set,
        // unconfined so that no state is skipped; the state at the start is only refreshed.
        ProjectionSession session = getSession();
        Object initialState = session.state.getValue();
        BuildersKt.launch(this.scope, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                (s, c) -> session.state.collect(new unnamed.SessionFlowCollector(2, this, initialState), c));
        // A run that lasts 30 s clears the boot-loop strikes.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, c) -> unnamed.AapServiceTasksCoroutineKt.aapServiceBootLoopReset(this, c));
        ConnectionArbiter.listener = new AapServiceEventHandler(this);
        this.wifiDirectManager = new WifiDirectManager(this);
        this.receivers.add(this.wifiDirectManager.registerReceiver());
        this.discovery.wifiDirectHolder.wifiDirect = this.wifiDirectManager;
        this.hotspotController = new HotspotController(this);
        this.nativeAa = new unnamed.NativeAaHandshakeManager(this, ServiceContainer.from(this).settings);
        this.bluetoothReconnector = new unnamed.BluetoothReconnector(this, this.nativeAa);
        this.wifiDirectManager.callback = (ssid, passphrase, ip, bssid, stability) -> {
            wifiDirectStatus.setValue(ssid + " (" + ip + ")");
            if (!this.nativeAa.isRunning()) {
                new unnamed.AapWifiCredentialsHandler().onDispatch(ssid, passphrase, ip, bssid, stability);
                return;
            }
            // The native AA join hands the phone this network; a phone that has not joined it within
            // 60 s gets the group rebuilt (the join watchdog, WifiWatchdogTask kind 3).
            this.nativeAa.joinCredentials = new String[]{String.valueOf(ssid), String.valueOf(passphrase), ip, bssid != null ? bssid.toString() : null};
            this.wifiDirectManager.rearmJoinWatchdog(null);
        };
        // The join watchdog leaves a group alone while a session runs over it.
        this.wifiDirectManager.sessionConnectedCheck = () -> getSession().isConnected();
    }

    /**
     * Registers the service's receivers: Wi-Fi network state (kind 0), media buttons (1), night
     * mode resend (2), projection raise (3), sensor refresh and audio restart (4), and screen,
     * power, shutdown, ACC-off and Wi-Fi state (5); then the Bluetooth links (ConnectionEventReceiver).
     */
    private void registerReceivers() {
        String[][] actions = {
                {"android.net.wifi.STATE_CHANGE"},
                {"android.intent.action.MEDIA_BUTTON"},
                {"com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE"},
                {"com.example.openheadunit.aap.action.RAISE_PROJECTION"},
                {"com.example.openheadunit.aap.action.REFRESH_SENSORS", "com.example.openheadunit.aap.action.RESTART_AUDIO"},
                {"android.intent.action.SCREEN_OFF", "android.intent.action.SCREEN_ON", "android.intent.action.USER_PRESENT",
                        "android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED",
                        "android.net.wifi.WIFI_STATE_CHANGED"}};
        for (int kind = 0; kind < actions.length; kind++) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions[kind]) {
                filter.addAction(action);
            }
            if (kind == 5) {
                for (String action : ACC_OFF_ACTIONS) {
                    filter.addAction(action);
                }
            }
            AapServiceReceiver receiver = new AapServiceReceiver(this, kind);
            boolean internal = kind >= 2 && kind <= 4;
            ContextCompat.registerReceiver(this, receiver, filter,
                    internal ? ContextCompat.RECEIVER_NOT_EXPORTED : ContextCompat.RECEIVER_EXPORTED);
            this.receivers.add(receiver);
        }
        // Bluetooth links coming and going (ConnectionEventReceiver kind 0): the car's Bluetooth, the auto-disconnect.
        IntentFilter acl = new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
        acl.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        unnamed.ConnectionEventReceiver bluetooth = new unnamed.ConnectionEventReceiver(this, 0);
        ContextCompat.registerReceiver(this, bluetooth, acl, ContextCompat.RECEIVER_EXPORTED);
        this.receivers.add(bluetooth);
    }

    /** Wi-Fi coming up wakes the service (kind 0); the default network's changes go to the network monitor (kind 1). */
    private void registerNetworkWatchers() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        unnamed.NetworkWatcher wifiWait = new unnamed.NetworkWatcher(this, 0);
        cm.registerNetworkCallback(new android.net.NetworkRequest.Builder()
                .addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI).build(), wifiWait);
        unnamed.NetworkWatcher monitor = new unnamed.NetworkWatcher(this, 1);
        cm.registerDefaultNetworkCallback(monitor);
        this.networkWatchers.add(wifiWait);
        this.networkWatchers.add(monitor);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.notification.show(this.status);
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_STICKY;
        }
        switch (action) {
            case "com.example.openheadunit.ACTION_START_WIRELESS":
                startWireless();
                break;
            case "com.example.openheadunit.ACTION_START_SELF_MODE":
                this.selfMode.start();
                break;
            case "com.example.openheadunit.ACTION_STOP_WIRELESS":
            case "com.example.openheadunit.ACTION_CANCEL_WIRELESS":
                stopWireless();
                break;
            case "com.example.openheadunit.ACTION_CONNECT_SOCKET": {
                String host = intent.getStringExtra("ip");
                int port = intent.getIntExtra("port", PHONE_PORT);
                // The automation's connect carries no ip: its SocketEndpoint step dials the phone.
                if (host != null) {
                    BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            (scope, continuation) -> new unnamed.ConnectionOpener(null, getSession(), host, port, unnamed.ConnectSource.USER).open(continuation));
                }
                break;
            }
            case "com.example.openheadunit.ACTION_NATIVE_AA_POKE": {
                // A picked phone comes by address, or from the automation by name among the paired phones.
                String mac = intent.getStringExtra("extra_mac");
                String name = intent.getStringExtra("extra_device_name");
                Object found = mac == null && name != null ? this.nativeAa.findPairedPhone(name) : null;
                if (found instanceof unnamed.Refusal) {
                    AppLog.warn("NativeAA: poke refused, " + ((unnamed.Refusal) found).reason.message + " \"" + name + "\"");
                    break;
                }
                mac = found != null ? ((unnamed.MacMatch) found).mac : mac;
                // Opens the Android Auto record so that the paired phone can connect back.
                android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled() && !this.nativeAa.isRunning()) {
                    this.nativeAa.start(adapter);
                } else if (adapter != null && !adapter.isEnabled()) {
                    // With this unit's Bluetooth off, the record opens once the adapter is on again.
                    this.bluetoothReconnector.start();
                }
                // An explicit pick lets in only that phone, and the unit dials it (NativeAaLink's dial-out leg).
                this.nativeAa.allowedAddress = intent.getBooleanExtra("extra_explicit_pick", false) ? mac : null;
                if (mac != null && adapter != null && adapter.isEnabled()) {
                    new unnamed.NativeAaLink(this.nativeAa, adapter).connectTo(mac);
                }
                break;
            }
            case "com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE": {
                // Ends the running session with a device-switch bye-bye, then shows the driver
                // selector, or pokes the phone whose MAC is given.
                unnamed.NativeAaLauncher launcher = new unnamed.NativeAaLauncher(this, intent.getStringExtra("extra_mac"));
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (s, c) -> launcher.run(c));
                break;
            }
            case "com.example.openheadunit.ACTION_NEARBY_CONNECT": {
                // The endpoint picked in the nearby-device dialog goes to the NEARBY strategy's client.
                unnamed.ScanControllerBase current = this.discovery.wifiDirectHolder.current;
                if (current instanceof unnamed.WifiLauncher && ((unnamed.WifiLauncher) current).nearbyManager != null) {
                    ((unnamed.WifiLauncher) current).nearbyManager.connect(intent.getStringExtra("extra_endpoint_id"));
                }
                break;
            }
            case "com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE":
                // The automation's SET_NIGHT_MODE asks the service itself; the night-mode receiver answers it.
                new AapServiceReceiver(this, 2).onReceive(this, intent);
                break;
            case "com.example.openheadunit.ACTION_CHECK_USB": {
                // A plugged-in device (not a check the user asked for) is held while settings is open.
                boolean userRequested = intent.getBooleanExtra("user_requested", false);
                SuspendingCaller.checkDevices(this.usbConnector, userRequested, intent.getParcelableExtra(UsbManager.EXTRA_DEVICE),
                        userRequested ? unnamed.ConnectTrigger.USER : unnamed.ConnectTrigger.PLUG_IN, 0);
                break;
            }
            case "com.example.openheadunit.ACTION_DISCONNECT":
                getSession().stop(true);
                break;
            case "com.example.openheadunit.ACTION_EXIT":
            case "com.example.openheadunit.ACTION_STOP_SERVICE":
            case "com.example.openheadunit.aap.action.STOP_SERVICE":
            {
                // Tells the phone bye-bye if a session runs; its teardown then ends the service
                // (finishTeardown), else the service ends at once.
                boolean live = getSession().isActive();
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                        new unnamed.ServiceStopSuspend(this, null));
                this.stopRequested = true;
                if (!live) {
                    stopSelf();
                }
                break;
            }
            default:
                break;
        }
        return START_STICKY;
    }

    /** The session of this process; the connection and the session are one object. */
    public ProjectionSession getSession() {
        return ServiceContainer.from(this).session;
    }

    /** Where the media session's keys go: the phone's key input, through the session. */
    public ProjectionSession getInputController() {
        return getSession();
    }

    public MediaKeySettings getSettings() {
        return this.mediaKeySettings;
    }

    /** While enabled, media-session keys only go to the app's ACTION_KEYPRESS broadcast (a screen learning a key), not to the phone. */
    public static final class MediaKeySettings {
        public volatile boolean enabled;
    }

    public ProjectionSession getConnection() {
        return getSession();
    }

    /** The session under the name that the projection watchdog calls it by. */
    public ProjectionSession sessionManager() {
        return getSession();
    }

    /** The session under the name that the native-AA launcher, auto-resume and session tasks call it by. */
    public ProjectionSession connectionController() {
        return getSession();
    }

    /** The session under the name that the service tasks call it by. */
    public ProjectionSession connectionManager() {
        return getSession();
    }

    /** The phone search under the name that the service tasks call it by. */
    public unnamed.DiscoverySession getWifi() {
        return this.discovery;
    }

    /** Whether a phone session is up, as the service tasks read it. */
    public boolean getConnected() {
        return isSessionActive();
    }

    /** The network-change flag under the name that the network check sets it by: the next scan does not wait. */
    public boolean getSkipNextScanWait() {
        return this.networkChanged;
    }

    public void setSkipNextScanWait(boolean skip) {
        this.networkChanged = skip;
    }

    /** Makes the connection again (the delayed reset and the heartbeat): the re-arm after a session's end. */
    public void reconnect() {
        rearmWireless();
    }

    /** The stopping flag under the name that auto-resume and session tasks read it by. */
    public boolean isStopping() {
        return this.stopping;
    }

    /** The phone search under the name that AutoResumePlayback.stopDiscovery tears it down by. */
    public unnamed.DiscoverySession getHotspotManager() {
        return this.discovery;
    }

    /**
     * Whether the phone played when the last link dropped, and when (elapsedRealtime); read and
     * cleared at the next link-up, when the auto-resume job (resumeJob) may press play.
     */
    public boolean wasPlaying;
    public long stoppedAt;
    public Job resumeJob;

    /** The wireless manager: the server that phones on the same network dial. */
    public WirelessServer wirelessManager() {
        return this.wireless;
    }

    /**
     * Starts the wireless manager; in helper mode the unit also hosts the Wi-Fi Direct group
     * that the helper app's phone joins, in hotspot mode its local-only hotspot.
     */
    public synchronized void startWireless() {
        this.wirelessEnabled = true;
        // A paired ESP32 relay gets this unit's Wi-Fi snapshot so it can send the phone here.
        unnamed.Esp32RelayManager.refreshRelayStateAfterAa(this);
        // Its carrier relays the phone's native Android Auto link over BLE to the join exchange.
        unnamed.Esp32Registry.start(this);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                (scope, continuation) -> StartWirelessManagerKt.startWirelessManager(this, continuation));
        // Wireless CarPlay's receiver (AirPlay, mDNS, Bluetooth iAP2) starts beside it, off the
        // main thread; without an imported CarPlay identity its start does nothing.
        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new unnamed.AapServiceShutdownCoroutine(false, this, null));
        ConnectionMode2 mode = ServiceContainer.from(this).settings.getConnectionMode();
        if (mode == ConnectionMode2.HELPER && ServiceContainer.from(this).settings.getStrategy() == unnamed.ConnectionStrategy.NEARBY_DEVICES) {
            // The helper's Nearby strategy: its launcher registers itself and looks for the phone.
            if (!(this.discovery.wifiDirectHolder.current instanceof unnamed.WifiLauncher)) {
                new unnamed.WifiLauncher(this.discovery, 0).release();
            }
            unnamed.DiscoverySession.start(this.discovery, null, false, 0);
        } else if (mode == ConnectionMode2.HELPER) {
            this.wifiDirectManager.startGroup();
        } else if (mode == ConnectionMode2.HOTSPOT || unnamed.LocalHotspotHelper.supportsNativeHotspot(android.os.Build.VERSION.SDK_INT, mode,
                ServiceContainer.from(this).settings.isHotspotPreferred() ? unnamed.ConnectionType3.HOTSPOT : unnamed.ConnectionType3.WIFI)) {
            HotspotController.startLocalHotspot(this.hotspotController, 0, new LocalOnlyRequest(outcome -> {
                AppLog.info("AapService: hotspot " + outcome);
                // In native mode the join hands the phone this hotspot's network.
                if (mode == ConnectionMode2.NATIVE && outcome instanceof unnamed.WifiStartedEvent) {
                    unnamed.WifiStartedEvent started = (unnamed.WifiStartedEvent) outcome;
                    unnamed.InterfaceInfo carrier = this.hotspotController.pickInterface(Collections.emptySet());
                    this.nativeAa.joinCredentials = new String[]{started.ssid, started.passphrase, carrier != null ? carrier.address : null, started.bssid};
                }
                return kotlin.Unit.INSTANCE;
            }));
        }
    }

    public synchronized void stopWireless() {
        this.wirelessEnabled = false;
        this.wireless.stop();
        this.hotspotController.stop();
        // The helper's Wi-Fi Direct group that startWireless hosts goes too; its status clears with it.
        if (ServiceContainer.from(this).settings.getConnectionMode() == ConnectionMode2.HELPER
                && ServiceContainer.from(this).settings.getStrategy() != unnamed.ConnectionStrategy.NEARBY_DEVICES) {
            this.wifiDirectManager.tearDown("wireless stopped");
        }
        if (this.carPlayWirelessManagerLazy.isInitialized() && getWirelessManager() != null) {
            getWirelessManager().stop();
        }
    }

    /**
     * What native wireless AA offers a phone now, from which the setup link (QR code) is built;
     * null while it is not running. The network is this unit's local-only hotspot while one is up
     * (its address from the interface that carries it), else the one the native join hands the
     * phone; the transport is the one the settings ask for.
     */
    public unnamed.WifiProjectionInfo getStartupError() {
        if (this.nativeAa == null || !this.nativeAa.isRunning()) return null;
        unnamed.P2pGroup hotspot = this.hotspotController.current;
        android.net.wifi.WifiManager.LocalOnlyHotspotReservation reservation = hotspot != null ? hotspot.reservation : null;
        String[] network = this.nativeAa.joinCredentials;
        if (reservation != null) {
            unnamed.WifiStartedEvent started = unnamed.P2pGroup.createInfo(hotspot, reservation);
            unnamed.InterfaceInfo carrier = this.hotspotController.pickInterface(Collections.emptySet());
            network = new String[]{started.ssid, started.passphrase, carrier != null ? carrier.address : null, started.bssid};
        }
        if (network == null) network = new String[4];
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        return new unnamed.WifiProjectionInfo(reservation != null ? unnamed.ConnectionType3.HOTSPOT : unnamed.ConnectionType3.WIFI,
                ServiceContainer.from(this).settings.isHotspotPreferred() ? unnamed.ConnectionType3.HOTSPOT : unnamed.ConnectionType3.WIFI,
                this.wirelessEnabled && this.wireless.isRunning() ? WIRELESS_PORT : null,
                adapter != null ? adapter.getName() : null, adapter != null ? adapter.getAddress() : null,
                network[0], network[1], network[3], network[2]);
    }

    /**
     * The phone started its video: the projection is live. GPS, night mode, the dummy VPN and the
     * resume of playback follow the session's states through SessionFlowCollector (kind 2).
     */
    public void onProjectionStarted() {
        if (this.presentationController == null) {
            this.presentationController = new unnamed.PresentationController(this, ServiceContainer.from(this).settings, getSession());
        }
        this.presentationController.start();
        this.projecting = true;
        // A phone projects (self mode, Android Auto on this unit, is not started by this service).
        this.remoteMode = true;
        projectionActiveState.setValue(Boolean.TRUE);
        updateStatus("connected", getSession().peerInfo);
        this.projectionRaises = 0;
        launchUi();
    }

    /** The session ended; a user exit also leaves the wireless server alone. */
    public void onProjectionEnded(boolean byUser) {
        this.wasPlaying = getSession().playbackStatus.getState() == com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback.MediaPlaybackStatus.State.PLAYING;
        this.stoppedAt = SystemClock.elapsedRealtime();
        this.nightModeManager.stop();
        if (this.presentationController != null) {
            this.presentationController.stop();
        }
        if (this.vpnOwner == unnamed.VpnOwner.SESSION) {
            this.vpnOwner = null;
            new unnamed.AapServiceAction(this, 23).invoke();
        }
        this.projecting = false;
        this.remoteMode = false;
        projectionActiveState.setValue(Boolean.FALSE);
        // A link that dropped (not by the user) is made again a second later unless one came back
        // (the delayed reset).
        if (!byUser && !this.shuttingDown && !this.stopRequested && !this.reconnectHeld && this.pendingResetJob == null) {
            if (this.disconnectedSince == 0L) {
                this.disconnectedSince = this.stoppedAt;
            }
            this.pendingResetJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> unnamed.AapServiceTasksCoroutineKt.aapServiceDelayedReset(this, c));
        }
        // The rest of the end runs through AapTeardownCoroutine, for the session that just ended.
        unnamed.Disconnected state = getSession().lastDisconnect.getValue();
        unnamed.DataQueue tracker = new unnamed.DataQueue();
        tracker.token = getSession().getSessionToken();
        if (state != null) {
            unnamed.AapTeardownCoroutine teardown = new unnamed.AapTeardownCoroutine(this, tracker, state, !state.isUserExit, null, false, false, null, this.stopRequested);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> teardown.run(c));
        }
    }

    /** Set when a wired session's end leaves the re-arm of wireless mode to the stand-down (finishTeardown). */
    public boolean rearmOnStandDown;

    /** Arms wireless mode again after a session ended (ServiceAction kind 0): the launcher is restarted, or the wireless server started. */
    public void rearmWireless() {
        new unnamed.ServiceAction(false, this, null, currentConfig(), 0).invoke();
    }

    /** The session ended (AapTeardownCoroutine): the status shown by home and the notification follows. */
    public static void notifySessionEnded(unnamed.DataQueue tracker, String sessionName, boolean useWireless, unnamed.Disconnected state, AapService service, boolean forceStop) {
        service.updateStatus(state.isUserExit ? "idle" : "disconnected", null);
    }

    /** The teardown's last step, on every path: a re-arm left to the stand-down runs, and an exit that asked the service to stop ends it. */
    public static void finishTeardown(AapService service, String sessionName, boolean forceStop) {
        synchronized (service.sessionLock) {
            service.standDownReached = true;
            service.sessionEnding = false;
        }
        if (service.rearmOnStandDown) {
            service.rearmOnStandDown = false;
            if (!forceStop) {
                service.rearmWireless();
            }
        }
        if (forceStop) {
            service.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : this.receivers) {
            unregisterReceiver(receiver);
        }
        this.receivers.clear();
        for (android.net.ConnectivityManager.NetworkCallback watcher : this.networkWatchers) {
            ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(watcher);
        }
        this.networkWatchers.clear();
        ServiceContainer.from(this).settings.getPreferences().unregisterOnSharedPreferenceChangeListener(this.prefsListener);
        this.deviceIntegrations.stop();
        CarKeySources.stop();
        this.nightModeManager.stop();
        this.mediaSession.release();
        stopWireless();
        this.bluetoothReconnector.stop();
        this.nativeAa.stop();
        // A live wired CarPlay session ends with the service, so its threads take no later session's traffic.
        if (this.carPlaySessionManagerLazy.isInitialized() && getSessionManager() != null) {
            getSessionManager().requestStop("service stopped");
        }
        if (ConnectionArbiter.listener instanceof AapServiceEventHandler && ((AapServiceEventHandler) ConnectionArbiter.listener).service == this) {
            ConnectionArbiter.listener = null;
        }
        this.destroyed = true;
        this.stopped = true;
        if (instance == this) {
            instance = null;
        }
        CoroutineScopeKt.cancel(this.scope, null);
        projectionActiveState.setValue(Boolean.FALSE);
        connectionFlag.setValue(Boolean.FALSE);
        scanInProgress.setValue(Boolean.FALSE);
        super.onDestroy();
    }

    public boolean isActive() {
        return !this.stopped && this.projecting;
    }

    public boolean isProjecting() {
        return this.projecting;
    }

    public boolean isReady() {
        return !this.destroyed && !this.stopped;
    }

    public boolean isRemoteMode() {
        return this.remoteMode;
    }

    public boolean hasActiveSession() {
        return this.projecting;
    }

    /** Records the service status shown by home and the notification. */
    public void updateStatus(String status, String detail) {
        this.status = status;
        this.statusDetail = detail;
        if (this.notification != null && this.notification.foreground) {
            this.notification.show(detail != null ? status + ": " + detail : status);
        }
        connectionFlag.setValue("connected".equals(status));
    }

    /** Starts an activity from the service, logging what asked for it. */
    public void launchActivity(Intent intent, String reason) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Brings the projection screen forward. */
    public void launchUi() {
        startProjection(projectionIntent());
    }

    /** The intent that raises the projection screen. */
    public Intent projectionIntent() {
        return new Intent(this, AapProjectionActivity.class);
    }

    /**
     * Raises the projection screen, counted in projectionRaises, and has ProjectionWatchdog look a
     * while later whether it came up (a newer raise replaces the pending look).
     */
    public void startProjection(Intent intent) {
        this.projectionRaises++;
        launchActivity(intent, "launchUi");
        if (this.projectionWatchJob != null) {
            this.projectionWatchJob.cancel(null);
        }
        this.projectionWatchJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> unnamed.ProjectionWatchdogKt.watchProjection(this, continuation));
    }

    public static void raiseProjection(AapService service, int reason) {
        if (service.projecting) {
            service.launchUi();
        }
    }

    /** Marks the screen going off; the video is suspended until it comes back. */
    public void prepareForSleep() {
        this.screenOffAt = SystemClock.elapsedRealtime();
    }

    public static void onPowerConnected(AapService service) {
        service.powerLostAt = 0L;
        if (service.powerLossJob != null) {
            service.powerLossJob.cancel(null);
            service.powerLossJob = null;
        }
        // Settings > Auto-start's start on power brings the screen up as a screen-on start does.
        if (ServiceContainer.get(service).settings.startOnPower()) {
            AppLog.info("WakeDetect: start-on-power enabled, launching UI");
            service.prepareAutoStart();
            service.launchUi();
        }
    }

    /** True while a phone session is up. */
    public boolean isSessionActive() {
        return getSession().isActive();
    }

    /**
     * Runs the rest of a broadcast's work after onReceive: the receiver's pending result is taken
     * from the provider and finished once the service state is published again.
     */
    public static void runAsync(AapService service, Function0<?> provider) {
        BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) provider.invoke();
        BuildersKt.launch(service.scope, kotlinx.coroutines.Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            try {
                service.refreshState();
            } finally {
                result.finish();
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Publishes the service state for the home screen and the notification. */
    public CarPlaySession getCarPlaySession() {
        return carPlaySession;
    }

    public CarPlayServer getCarPlayServer() {
        return carPlayServer;
    }

    /** Native wired CarPlay's session manager, built on first use; null when the unit cannot host it. */
    public unnamed.CarPlaySessionManager getSessionManager() {
        return (unnamed.CarPlaySessionManager) this.carPlaySessionManagerLazy.getValue();
    }

    /** Wireless CarPlay's manager, built on first use; null below API 21. */
    public unnamed.CarPlayWirelessManager getWirelessManager() {
        return (unnamed.CarPlayWirelessManager) this.carPlayWirelessManagerLazy.getValue();
    }

    /** Wireless CarPlay's manager under the name that ConnectionModeStartTask calls it by. */
    public unnamed.CarPlayWirelessManager carPlayWirelessManager() {
        return getWirelessManager();
    }

    public unnamed.CarPlayWirelessManager getCarPlayWirelessManager() {
        return getWirelessManager();
    }

    /**
     * The CarPlay identity imported in the settings (certificate and private key), read afresh so
     * that a new import counts; null when none is stored. The PEM bodies are decoded as the signer
     * check decodes them (ActionDispatcher 25, Base64).
     */
    public unnamed.ActionModeCallback2 getCertificates() {
        return unnamed.WifiBandCapability.loadCertificates(this, android.os.Build.VERSION.SDK_INT, new unnamed.ActionDispatcher(25));
    }

    public void refreshState() {
        projectionActiveState.setValue(this.projecting);
        connectionFlag.setValue("connected".equals(this.status));
    }

    /**
     * Stops for a system reason: the phone is told bye-bye, the wireless server closes and the
     * service ends; the broadcast's pending result is finished after that.
     */
    public void stop(StopReason reason, boolean suspendVideoFirst, Function0<?> provider) {
        BroadcastReceiver.PendingResult result = provider != null ? (BroadcastReceiver.PendingResult) provider.invoke() : null;
        AppLog.info("AapService: stopping (" + reason + ")");
        if (suspendVideoFirst) {
            getSession().suspendVideo();
        }
        this.shuttingDown = true;
        getSession().stop(reason == StopReason.USER_EXIT);
        stopWireless();
        stopSelf();
        if (result != null) {
            result.finish();
        }
    }

    /**
     * The power-loss wait with nothing projecting ran out (the screen-off setting): the screen goes
     * off, as the receiver announced; the service and the connection stack stay.
     */
    public void stopService() {
        AppLog.info("AapService: external-power disconnect: turning the screen off " + (unnamed.ScreenControl.turnScreenOff(this) ? "done" : "failed (not a device admin)"));
    }

    /** Ends the service at once for the reason given (a timeout, for one), without waiting for the phone. */
    public void abort(String reason) {
        AppLog.warn("AapService: aborting: " + reason);
        this.shuttingDown = true;
        ProjectionSession session = getSession();
        AapTransport transport = session.transport;
        if (transport != null) {
            transport.close();
        }
        stopWireless();
        stopSelf();
    }

    /**
     * The power-loss wait ran out while a phone projects (PowerWakeLockTimer): the session is
     * closed and the service stops once its teardown reaches the stand-down (finishTeardown);
     * ExternalPowerWatchdog drops the end if it is still stuck 60 s later.
     */
    public void abort() {
        ProjectionSession session = getSession();
        int id;
        synchronized (this.sessionLock) {
            this.sessionEnding = true;
            this.standDownReached = false;
            this.pendingStopReason = "external-power disconnect";
            this.currentConnectTarget = session.transport;
            this.disconnectRequested = true;
            this.stopRequested = true;
            id = ++this.sessionId;
        }
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> unnamed.ExternalPowerWatchdog.INSTANCE.arm(this, id, (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
        this.shuttingDown = true;
        AapTransport transport = session.transport;
        stopWireless();
        if (transport != null) {
            transport.close();
        } else {
            stopSelf();
        }
    }

    /** Starts the wait that ends the session unless external power comes back. */
    public void startPowerLossTimer(long delayMs, boolean graceful) {
        PowerWakeLockTimer timer = new PowerWakeLockTimer(this, delayMs, graceful);
        this.powerLossJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> timer.invoke((kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
        this.wakeLockTimerJob = this.powerLossJob;
    }

    /** After the screen comes back the phone is asked for video again. */
    public void resumeAfterScreenOn() {
        if (isSessionActive()) {
            getSession().requestVideoFocus();
        }
    }

    /** A wake: the wireless server is brought back if it should listen. */
    public void onWake(String reason) {
        AppLog.info("AapService: wake (" + reason + ")");
        if (this.wirelessEnabled && !this.wireless.isRunning()) {
            startWireless();
        }
    }

    public static void handlePossibleWake(AapService service, String reason) {
        service.onWake(reason);
    }

    /** After a long sleep the wireless server is reopened, its old socket may be stale. */
    public void restartAfterSleep(String reason) {
        AppLog.info("AapService: restart after sleep (" + reason + ")");
        if (this.wirelessEnabled && !isSessionActive()) {
            stopWireless();
            startWireless();
        }
    }

    /** Makes the running session's audio outputs anew. */
    public void restartAudio() {
        getSession().restartAudio();
    }

    /** Clears a pending stop so an automatic start can go ahead. */
    public void prepareAutoStart() {
        this.stopRequested = false;
        this.shuttingDown = false;
    }

    public static void onNetworkStateChanged(AapService service, String reason, boolean connected) {
        AppLog.info("AapService: network " + (connected ? "up" : "down") + " (" + reason + ")");
        if (connected) {
            // Once settled, the network check kicks the discovery loop; a network back after a
            // link loss also reconnects (the heartbeat).
            BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> unnamed.AapServiceTasksCoroutineKt.aapServiceNetworkCheck(service, c));
            if (service.linkLossTeardown) {
                BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (s, c) -> unnamed.AapServiceTasksCoroutineKt.aapServiceDelayedHeartbeat(service, c));
            }
            // A link-loss teardown holds discovery down only until a network is back.
            service.linkLossTeardown = false;
        }
        if (connected && service.wirelessEnabled && !service.wireless.isRunning()) {
            service.startWireless();
        }
    }

    /**
     * Looks at the given USB device, or at every attached one: a phone already in accessory mode
     * gets a session over its bulk endpoints, a CarPlay box a box session, any other phone goes to
     * UsbAttachedActivity, which switches it to accessory mode. Devices without permission get the
     * system's permission prompt first.
     */
    public void checkUsb(UsbDevice only) {
        UsbManager usb = (UsbManager) getSystemService(USB_SERVICE);
        if (usb == null) {
            return;
        }
        java.util.Collection<UsbDevice> devices = only != null ? java.util.Collections.singletonList(only) : usb.getDeviceList().values();
        for (UsbDevice device : devices) {
            // An iPhone goes to native CarPlay's session manager, which asks for permission and
            // switches its mode itself; any other device goes on to Android Auto.
            unnamed.CarPlaySessionManager carPlay = getSessionManager();
            if (carPlay != null && carPlay.tryAttach(new unnamed.AttachedDevice(device))) {
                continue;
            }
            if (!usb.hasPermission(device)) {
                // UsbPermissionManager asks (once per window, with the token its answer receiver reads).
                unnamed.UsbPermissionManager.instance.requestPermission(this, device);
                continue;
            }
            if (AoaSwitcher.isAccessory(device)) {
                new Thread(() -> connectUsb(usb, device), "AapService:usb").start();
                return;
            }
            // A box that the classifier finds on its own protocol gets the box session, and its screen.
            if (unnamed.UsbDeviceUtils.classifyUsbDevice(device).reason.startsWith("Carlinkit box")) {
                startCarPlayBox(usb, device);
                return;
            }
            // A phone goes the attach screen's way: its AoaSwitchTask switches it as one USB attempt of the arbiter.
            if (unnamed.UsbDeviceUtils.classifyUsbDevice(device).accepted) {
                launchActivity(new Intent(this, com.evtavan.openheadunit.app.UsbAttachedActivity.class).putExtra(UsbManager.EXTRA_DEVICE, device), "AOA switch");
            }
        }
    }

    /** Opens the box's bulk link and starts the box session on it; once it runs, CarPlayBoxActivity shows it. */
    public void startCarPlayBox(UsbManager usb, UsbDevice device) {
        unnamed.StreamDataSource link = unnamed.StreamDataSource.open(usb, device);
        if (link == null || !((unnamed.CarPlayBoxSession) carPlayBoxSession.getValue()).start(link, "usb " + device.getDeviceName(), isSessionActive())) {
            AppLog.warn("AapService: CarPlay box " + device.getDeviceName() + " not started");
            if (link != null) {
                link.close();
            }
            return;
        }
        launchActivity(new Intent(this, com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity.class), "CarPlay box");
    }

    /** A plugged-in device that the attach activity left alone: the service takes it up (CoroutineTask stage 8). */
    public void startFromAttach(boolean fromActivity, unnamed.AppSettings config, ConnectTrigger trigger) {
        if (!config.isAndroidAutoEnabled()) {
            return;
        }
        AppLog.info("AapService: USB start from " + (fromActivity ? "the attach activity" : "the service") + " (" + trigger + ")");
        checkUsb(null);
    }

    public unnamed.AppSettings currentConfig() {
        return ServiceContainer.from(this).settings;
    }

    /** Opens an accessory-mode phone for a session; the callback hears whether it ran. */
    public void openDevice(UsbDevice device, Object options, unnamed.DeviceOpenCallback callback) {
        UsbManager usb = (UsbManager) getSystemService(USB_SERVICE);
        callback.opened(usb != null && usb.hasPermission(device) && AoaSwitcher.isAccessory(device) && connectUsb(usb, device));
    }

    /**
     * Runs a session over an accessory-mode phone's bulk endpoints, as one USB attempt of the
     * connection arbiter (the connector's acquireArbiter): once UsbReadyCheck finds the device still
     * attached and the link still free, its UsbAccessoryConnection opens (SuspendTask kind 3,
     * through UsbNative) and the session runs over it. The attempt ends with whether it did.
     */
    public boolean connectUsb(UsbManager usb, UsbDevice device) {
        String label = "usb " + device.getDeviceName();
        if (!this.usbConnector.acquireArbiter(unnamed.ConnectSource.USB, label, null)) {
            return false;
        }
        unnamed.Connection2 attempt = this.usbConnector.pending;
        unnamed.ProjectionSession session = getSession();
        unnamed.RunOnceGuard handled = new unnamed.RunOnceGuard();
        unnamed.ValueHolder4 found = new unnamed.ValueHolder4();
        boolean started = false;
        try {
            if (!(Boolean) new unnamed.UsbReadyCheck(handled, this.usbConnector, session, session.getSessionToken(), attempt, usb,
                    unnamed.UsbDeviceUtils.readDeviceDescriptor(device), found).invoke()) {
                AppLog.warn("AapService: " + label + " is not ready for a session");
                return false;
            }
            unnamed.UsbAccessoryConnection link = new unnamed.UsbAccessoryConnection(usb, (UsbDevice) found.value);
            boolean opened;
            try {
                opened = (Boolean) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> link.open(continuation));
            } catch (InterruptedException e) {
                opened = false;
            }
            if (!opened) {
                AppLog.warn("AapService: could not open " + label);
                return false;
            }
            this.usbConnection = link.usbDeviceConnection;
            started = session.start(link.inputStream(), link.outputStream(), link, label);
            if (started) {
                handled.markRan();
            }
            return started;
        } finally {
            unnamed.ConnectionArbiter.INSTANCE.endAttempt(attempt, started);
        }
    }

    public static void notifyNetworkState(AapService service, String reason, boolean connected) {
        onNetworkStateChanged(service, reason, connected);
    }

    /** The session's state changed: the published status follows. */
    public void onConnectionStateChanged() {
        refreshState();
    }

    /** Whether the phone's track is shown in the media session ("sync-media-session-aa-metadata"). */
    public boolean shouldShowMediaNotification() {
        return ServiceContainer.from(this).settings.getPreferences().getBoolean("sync-media-session-aa-metadata", true);
    }

    public void clearMediaNotification() {
        if (this.mediaSession != null) {
            this.mediaSession.setMetadata(null);
        }
    }

    /** The job that keeps the media notification current; a fresh one when none ran yet. */
    public Job getMediaNotificationJob() {
        if (this.mediaNotificationJob == null) {
            this.mediaNotificationJob = kotlinx.coroutines.JobKt.Job(null);
        }
        return this.mediaNotificationJob;
    }

    public void showMediaMetadata(com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback.MediaMetaData metaData) {
        unnamed.PublishMediaMetadataKt.publishMediaMetadata(this, getSession().connectionHolder.runFlag, metaData, this.currentAlbumArt);
    }

    /** The track that the media session now shows (MediaMetadataUpdate's last step); cleared with the notification. */
    public void notifyMetadata(com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback.MediaMetaData metaData) {
        this.mediaNotificationState = metaData;
    }

    /** The session's flag as last applied (AapServiceCallback kind 3). */
    public boolean flagState;

    /** Applies the session's flag; the published status follows when it changed. */
    public void applyFlag(boolean enabled, boolean previous) {
        this.flagState = enabled;
        if (enabled != previous) {
            onFlagChanged();
        }
    }

    /** The connection flag changed: the published status follows. */
    public void onFlagChanged() {
        refreshState();
    }

    /** Applies the session's flags: ready or projecting, and whether a session runs. */
    public void applyState(boolean projecting, boolean active, boolean idle) {
        this.projecting = projecting && active;
        refreshState();
    }
}
