/*
 * Runs one of many unrelated small actions chosen by kind, casting target to the type that case
 * needs and returning its result, Unit or null. Most cases just read a value or delegate to a
 * static helper. The larger ones tear down a connection, stop a child process, decide an arbiter
 * timeout, read one length-prefixed message and start Nearby discovery. Any Throwable, checked
 * ones included, leaves invoke through sneakyThrow unchanged. The second constructor ignores its
 * first argument and stores the Closeable as target.
 */
package unnamed;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Unit;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.location.GpsLocationService;
import com.evtavan.openheadunit.main.AutoConnectFragment;
import com.evtavan.openheadunit.main.AutoStartFragment;
import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.HomeWifiStatus;
import com.evtavan.openheadunit.main.KeymapFragment;
import com.evtavan.openheadunit.main.LoadingScreenFragment;
import com.evtavan.openheadunit.main.LocationsFragment;
import com.evtavan.openheadunit.main.OnboardingActivity;
import com.evtavan.openheadunit.main.QuickSettingsFragment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class SwitchTask implements Function0 {
    public final int kind;
    public final Object target;

    public SwitchTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    ConnectionHolder connectionHolder = (ConnectionHolder) this.target;
                    try {
                        // The channel's getClass() throws NullPointerException when it is null,
                        // before anything is submitted.
                        ChannelWrapper channelWrapper = (ChannelWrapper) connectionHolder.channel;
                        channelWrapper.getClass();
                        try {
                            // A snapshot is submitted only while the wrapper is active, but the
                            // sink is released either way.
                            if (channelWrapper.active) {
                                channelWrapper.sink.submit(new NavigationSnapshot());
                            }
                        } finally {
                            channelWrapper.sink.release();
                        }
                    } finally {
                        // The listener is cleared and the forwarder notified with runFlag even
                        // when submitting or releasing throws.
                        ListenerHolder listenerRegistration = connectionHolder.listenerHolder;
                        if (listenerRegistration != null) {
                            listenerRegistration.clearListener(connectionHolder.runFlag);
                        }
                        ValueForwarder valueForwarder = (ValueForwarder) connectionHolder.forwarder;
                        if (valueForwarder != null) {
                            valueForwarder.invoke(connectionHolder.runFlag);
                        }
                    }
                    return Unit.INSTANCE;
                case 1:
                    ((AapReader) this.target).stopped = true;
                    return Unit.INSTANCE;
                case 2:
                    CachePolicy cachePolicy = (CachePolicy) this.target;
                    // Builds a new processor on every call.
                    return new TimeStretchProcessor(cachePolicy);
                case 3:
                    InputReader inputReader = (InputReader) this.target;
                    byte[] buffer = new byte[4096];
                    try {
                        // read() may throw IOException without declaring it
                        if (false) {
                            throw (IOException) null;
                        }
                        // Reads into the same 4096-byte buffer until an IOException ends the loop
                        // with Unit; any other Throwable reaches the outer catch and is rethrown.
                        while (true) {
                            inputReader.receive(buffer);
                        }
                    } catch (IOException ignored) {
                        return Unit.INSTANCE;
                    }
                case 4:
                    AutoConnectFragment autoConnectFragment = (AutoConnectFragment) this.target;
                    return AutoConnectFragment.lazyValue(autoConnectFragment);
                case 5:
                    AutoStartFragment autoStartFragment = (AutoStartFragment) this.target;
                    return AutoStartFragment.lazyValue(autoStartFragment);
                case 6:
                    BridgeSession bridgeSession = (BridgeSession) this.target;
                    Process process = bridgeSession.process;
                    OutputStream outputStream = bridgeSession.stdin;
                    // Both getClass() calls fail fast with NullPointerException if the process or
                    // its stdin is missing.
                    process.getClass();
                    outputStream.getClass();
                    try {
                        // Closing stdin comes first, and errors from it are ignored.
                        outputStream.close();
                    } catch (Throwable ignored) {
                    }
                    // Waits up to 3000 ms for exit; if the process is still running it is
                    // destroyed and given another 3000 ms, so a call can block about 6 s. The
                    // result of the second wait is ignored.
                    if (!UiCompat.waitForProcess(process, 3000L)) {
                        try {
                            process.destroy();
                        } catch (Throwable ignored) {
                        }
                        UiCompat.waitForProcess(process, 3000L);
                    }
                    return Unit.INSTANCE;
                case 7:
                    CarPlayWirelessManager cpwm = (CarPlayWirelessManager) this.target;
                    // Short-circuits, so the supplier is not invoked while a session is starting,
                    // and shouldSkipProbe runs only if both earlier checks are false.
                    return cpwm.sessionStarting
                            || ((Boolean) cpwm.isConnectedSupplier.invoke()).booleanValue()
                            || cpwm.shouldSkipProbe();
                case 8:
                    ((androidx.fragment.app.FragmentActivity) this.target).reportFullyDrawn();
                    // Returns null rather than Unit.
                    return null;
                case 9:
                    ArbiterCheck check = (ArbiterCheck) this.target;
                    ConnectionArbiter arbiter = ConnectionArbiter.INSTANCE;
                    long checkGeneration = check.generation;
                    boolean deferred;
                    // The state is read and changed under the arbiter's monitor, so exactly one
                    // matching check can take the wireless hold.
                    synchronized (arbiter) {
                        // Does nothing for a stale generation, when no USB retry is pending, when
                        // Android Auto is already live, or before 60 s have passed; for example,
                        // usbRetrySince 10000 and a current time of 69999 gives 59999 < 60000, so
                        // the method returns.
                        if (checkGeneration != ConnectionArbiter.generation
                                || ConnectionArbiter.usbRetrySince == 0
                                || ConnectionArbiter.androidAutoLive
                                || SystemClock.elapsedRealtime() - ConnectionArbiter.usbRetrySince
                                < 60_000L) {
                            return Unit.INSTANCE;
                        }
                        ConnectionArbiter.androidAutoLive = true;
                        // Takes and clears the held flag together, so a later check cannot restart
                        // a second time.
                        deferred = ConnectionArbiter.wirelessHeld;
                        ConnectionArbiter.wirelessHeld = false;
                    }
                    Log4.info("ConnectionArbiter: USB has tried for 60 s with no session; wireless comes back beside it");
                    // The restart runs outside the monitor and only if wireless had been held and
                    // a listener is set.
                    if (deferred) {
                        ArbiterListener listener = ConnectionArbiter.listener;
                        if (listener != null) {
                            ((AapServiceEventHandler) listener).restartSession(true, false);
                        }
                    }
                    return Unit.INSTANCE;
                case 10:
                    DarkModeFragment darkModeFragment = (DarkModeFragment) this.target;
                    return DarkModeFragment.lazyValue(darkModeFragment);
                case 11:
                    CompoundButton checkBox = (CheckBox) this.target;
                    // A null checkbox counts as unchecked.
                    return checkBox != null && checkBox.isChecked();
                case 12:
                    Esp32RelaySettingsFragment esp32Fragment = (Esp32RelaySettingsFragment) this.target;
                    return Esp32RelaySettingsFragment.onScanFinished(esp32Fragment);
                case 13:
                    GpsLocationListener gpsListener = (GpsLocationListener) this.target;
                    return ServiceContainer.from(gpsListener.service).settings;
                case 14:
                    ((BooleanHolder) this.target).value = true;
                    return Unit.INSTANCE;
                case 15:
                    WifiInfo info = (WifiInfo) this.target;
                    // Boxes the frequency as an Integer.
                    return info.getFrequency();
                case 16:
                    KeymapFragment keymapFragment = (KeymapFragment) this.target;
                    return KeymapFragment.lazyValue(keymapFragment);
                case 17:
                    LoadingScreenFragment loadingScreenFragment = (LoadingScreenFragment) this.target;
                    return LoadingScreenFragment.lazyValue(loadingScreenFragment);
                case 18:
                    LocationsFragment locationsFragment = (LocationsFragment) this.target;
                    return LocationsFragment.lazyValue(locationsFragment);
                case 19:
                    DataInputStream dataInputStream = (DataInputStream) this.target;
                    byte[] header = new byte[4];
                    dataInputStream.readFully(header);
                    // Both fields come from the same 4-byte header, which is read in full first;
                    // readFully throws EOFException if the stream ends early.
                    int value = CarProtocolUtils.readWppPayloadLength(header);
                    int value2 = CarProtocolUtils.readWppMessageType(header);
                    byte[] payload = new byte[0];
                    // A length of zero or less yields an empty payload and reads nothing more.
                    if (value > 0) {
                        payload = new byte[value];
                        dataInputStream.readFully(payload);
                    }
                    return new ProtobufMessage(value2, payload);
                case 20:
                    NearbyClient nearby = (NearbyClient) this.target;
                    Context context = nearby.context;
                    // A value of 0 means PERMISSION_GRANTED.
                    boolean coarse = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
                    boolean fine = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
                    // Needs coarse or fine location. On API 31 and above it also needs Bluetooth
                    // advertise, scan and connect, and on API 33 and above also nearby Wi-Fi
                    // devices.
                    if ((coarse || fine) && (Build.VERSION.SDK_INT < 31 || (
                            ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_ADVERTISE") == 0
                                    && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == 0
                                    && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == 0))) {
                        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.NEARBY_WIFI_DEVICES") != 0) {
                            Log4.warn("NearbyManager: Missing required location/bluetooth permissions. Skipping start.");
                            return Unit.INSTANCE;
                        }
                        // A second start while discovering only logs.
                        if (nearby.discovering) {
                            Log4.info("NearbyManager: Already running discovery.");
                            return Unit.INSTANCE;
                        }
                        Log4.info("NearbyManager: Starting Nearby (Discoverer only)...");
                        // Publishes SEARCHING and clears the endpoints flow before the discovery
                        // request is made.
                        WifiDirectState.setState(ConnectStage.SEARCHING);
                        nearby.discovering = true;
                        MutableStateFlow stateFlow2 = NearbyClient.endpoints;
                        List discoveredIds = CollectionsKt.emptyList();
                        stateFlow2.getClass();
                        stateFlow2.setValue(discoveredIds);
                        String serviceId = nearby.serviceId;
                        nearby.discovering = true;
                        DiscoveryOptions options = new DiscoveryOptions();
                        options.b = nearby.strategy;
                        int[] mediums = options.p;
                        // When mediums are given, every medium flag is first cleared and then set
                        // from the list: 2 sets d, 4 sets e, 5 sets h, 6 sets j and 7 sets i.
                        // Medium 11 is accepted but sets nothing, and any other value is only
                        // logged.
                        if (mediums != null && mediums.length > 0) {
                            options.e = false;
                            options.d = false;
                            options.i = false;
                            options.j = false;
                            options.h = false;
                            for (int m : mediums) {
                                if (m != 2) {
                                    if (m != 11) {
                                        if (m != 4) {
                                            if (m != 5) {
                                                if (m != 6) {
                                                    if (m != 7) {
                                                        Log.d("NearbyConnections", "Illegal discovery medium " + m);
                                                    } else {
                                                        options.i = true;
                                                    }
                                                } else {
                                                    options.j = true;
                                                }
                                            } else {
                                                options.h = true;
                                            }
                                        } else {
                                            options.e = true;
                                        }
                                    }
                                } else {
                                    options.d = true;
                                }
                            }
                        }
                        Log4.info("NearbyManager: Requesting Discovery with SERVICE_ID: " + serviceId + " (Strategy: P2P_POINT_TO_POINT)");
                        // A new token is stored on nearby and passed to both the discovery
                        // callback and the failure listener of this request.
                        Object token = new Object();
                        nearby.token = token;
                        NearbyClientImpl nearbyClientImpl = nearby.client;
                        NearbyDiscoveryCallback discoveryCallback = new NearbyDiscoveryCallback(nearby, token);
                        DiscoveryListenerHandle handle = nearbyClientImpl.register(discoveryCallback, "discovery");
                        NearbyClientImpl listenerKeyRegistry = nearbyClientImpl;
                        ApiCallBuilder builder = new ApiCallBuilder();
                        builder.holder = handle;
                        builder.call = new DiscoveryTask(nearbyClientImpl, serviceId, handle, options);
                        builder.features = ConnectionArbiter.discoveryFeatures;
                        builder.methodKey = 1267;
                        Task task = listenerKeyRegistry.submit(builder.build());
                        SuccessListener successListener = new SuccessListener(nearbyClientImpl, options);
                        // All four listeners run on the main thread when the task completes.
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        task.addOnSuccessListener(executor, successListener);
                        task.addOnFailureListener(executor, NetworkInfoUtils.failureListener);
                        NetworkPayloadCodec codec = new NetworkPayloadCodec(19);
                        task.addOnSuccessListener(executor, new MultiCallbackAdapter(codec, 8));
                        task.addOnFailureListener(executor, new ListenerPair(nearby, token));
                    } else {
                        Log4.warn("NearbyManager: Missing required location/bluetooth permissions. Skipping start.");
                    }
                    return Unit.INSTANCE;
                case 21:
                    QuickSettingsFragment quickSettingsFragment = (QuickSettingsFragment) this.target;
                    return QuickSettingsFragment.lazyValue(quickSettingsFragment);
                case 22:
                    Object systemService = ((AapServiceEventHandler) this.target).service.getSystemService("connectivity");
                    systemService.getClass();
                    // getClass() makes a missing connectivity service throw NullPointerException
                    // rather than return null.
                    return (ConnectivityManager) systemService;
                case 23:
                    DelayedHide debounceJob = (DelayedHide) this.target;
                    // Casts the owner to GpsLocationService before looking up its container.
                    return ServiceContainer.from((GpsLocationService) debounceJob.owner);
                case 24:
                    // Only logs the device name; no permission request is made here.
                    Log4.info("UsbLauncher: Accessory-mode device has no permission (re-enumerated); requesting permission: " + ((String) this.target));
                    return Unit.INSTANCE;
                case 25:
                    return ((ProjectionTextureView) this.target).surface;
                case 26:
                    return ((GlProjectionView) this.target).getSurface();
                case 27:
                    VideoPreflightRunner2 videoPreflightRunner2 = (VideoPreflightRunner2) this.target;
                    PermissionResolver permissionResolver = OnboardingStore.resolver;
                    // The activity and the store come from the runner before the shared resolver
                    // is used.
                    OnboardingActivity activity = videoPreflightRunner2.getActivity();
                    OnboardingStore store = videoPreflightRunner2.getScope().getStore();
                    permissionResolver.getClass();
                    return PermissionResolver.resolve(activity, store);
                case 28:
                    // The system service is looked up on the application context, and anything
                    // that is not a WifiManager is treated as absent.
                    Object wifiService = ((WifiDirectManager) this.target).context.getApplicationContext().getSystemService("wifi");
                    WifiManager wifiManager;
                    if (wifiService instanceof WifiManager) {
                        wifiManager = (WifiManager) wifiService;
                    } else {
                        wifiManager = null;
                    }
                    Object countryCode;
                    Method method;
                    // getCountryCode is looked up by reflection since it is not public API
                    if (wifiManager != null
                            && (method = findCountryCodeMethod(wifiManager)) != null) {
                        countryCode = method.invoke(wifiManager, (Object[]) null);
                    } else {
                        countryCode = null;
                    }
                    // Any result that is not a String, or a missing method, gives null; an
                    // exception from invoke is rethrown through sneakyThrow.
                    return countryCode instanceof String ? (String) countryCode : null;
                default:
                    Command command = (Command) this.target;
                    // Any kind above 28 or below 0 lands here.
                    return command.payload;
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler, because sneakyThrow never returns
            // normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The first argument is ignored; only the Closeable is kept.
     */
    public SwitchTask(Object obj, Closeable closeable, int i) {
        this.kind = i;
        this.target = closeable;
    }

    /**
     * Returns null instead of throwing when the method is absent or access is denied.
     */
    private static Method findCountryCodeMethod(WifiManager wifiManager) {
        try {
            return wifiManager.getClass().getMethod("getCountryCode", (Class<?>[]) null);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
