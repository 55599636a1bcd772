/*
 * Runs one of thirteen small coroutine bodies, picked by a numeric kind and applied to a single
 * target object. Together they cover stopping a logging child process, opening a USB accessory
 * through a native wrapper, starting a WiFi Direct connection, probing a stream source, checking
 * the release feed for updates, grabbing a frame from either projection view, and switching the
 * hotspot on or off. A caller builds a task with the kind and target. The coroutine machinery then
 * calls create to get a fresh copy and invokeSuspend to run it; invoke does both steps in one
 * call. The bodies share no state except the target each one mutates.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.Pair;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.view.Surface;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.usb.UsbNative;
import com.evtavan.openheadunit.view.ProjectionView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One class serves as every lambda, so every switch over kind must stay in step: a kind added to
 * invokeSuspend also needs matching cases in create and invoke.
 */
public final class SuspendTask extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Selects the body that runs; kinds 0 to 11 have their own cases, and every value from 12 up
     * takes the default journal branch.
     */
    public final int kind;

    /**
     * Cast to a different type for each kind. It is not final because create for kind 0 assigns it
     * after construction.
     */
    public Object target;

    /**
     * Kind and target must agree. A mismatched pair passes here but fails with ClassCastException
     * later, in create or invokeSuspend.
     */
    public SuspendTask(Object target, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always kind 0, with target left null until create assigns the received object.
     */
    public SuspendTask(Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
    }

    /**
     * Kind 11 body. It asks the hotspot to turn off, then blocks in awaitDisabled. A false result
     * only produces a warning, so the caller always gets Unit and continues even if the access
     * point is still up.
     */
    private final Object disableHotspotFirst(Object obj) {
        ResultKt.throwOnFailure(obj);
        Log4.info("AapService: Mode requires WiFi Direct — ensuring hotspot is disabled first...");
        AapService ctx = ((DiscoverySession) this.target).service;
        HotspotManager.INSTANCE.setEnabled(ctx, false);
        if (!HotspotManager.awaitDisabled(ctx)) {
            Log4.warn("HotspotManager: the access point was still up 8s after being asked down; carrying on without it.");
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns a new task of the same kind for a new run. Only kind 0 binds obj as its target;
     * every other kind ignores obj and copies this task's own target. The casts make a wrong
     * target type fail here, before any body runs.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                SuspendTask addTask = new SuspendTask(continuation);
                addTask.target = obj;
                return addTask;
            case 1:
                return new SuspendTask((BridgeSession) this.target, continuation, 1);
            case 2:
                return new SuspendTask((BluetoothStatusObserver) this.target, continuation, 2);
            case 3:
                return new SuspendTask((UsbAccessoryConnection) this.target, continuation, 3);
            case 4:
                return new SuspendTask((NativeAaConnection) this.target, continuation, 4);
            case 5:
                return new SuspendTask((NearbyClient) this.target, continuation, 5);
            case 6:
                return new SuspendTask((StreamDataSource) this.target, continuation, 6);
            case 7:
                return new SuspendTask((Context) this.target, continuation, 7);
            case 8:
                return new SuspendTask((GlProjectionView) this.target, continuation, 8);
            case 9:
                return new SuspendTask((ProjectionView) this.target, continuation, 9);
            case 10:
                return new SuspendTask((WifiLauncher) this.target, continuation, 10);
            case 11:
                return new SuspendTask((DiscoverySession) this.target, continuation, 11);
            default:
                return new SuspendTask((DeviceRecord) this.target, continuation, 12);
        }
    }

    /**
     * Function2 entry point: creates a fresh copy and runs it at once with Unit as the resumed
     * value. Kinds 2, 4, 5, 10, 11 and the default discard the body's value and return Unit; the
     * rest pass the body's value back.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Only kind 0 expects a ProjectionEventSource receiver. The other kinds cast obj to
                // CoroutineScoped purely as a type check, since create then ignores it.
                return ((SuspendTask) create((ProjectionEventSource) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                // Kind 2 closes the observer only for its side effect, so the body's Unit is
                // replaced by Unit here regardless.
                return Unit.INSTANCE;
            case 3:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 5:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 10:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 11:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((SuspendTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    /**
     * Every body first calls throwOnFailure, so a failed resumption is rethrown before any work
     * starts. Anything thrown inside, checked or not, leaves through sneakyThrow unchanged.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    ProjectionEventSource value = (ProjectionEventSource) this.target;
                    ResultKt.throwOnFailure(obj);
                    // Autoboxed to Boolean: true for any ProjectionEventSource other than the
                    // ConnectingState instance, and false also when target is null.
                    return !(value instanceof ConnectingState);
                }
                case 1: {
                    ResultKt.throwOnFailure(obj);
                    BridgeSession bridgeSession = (BridgeSession) this.target;
                    // The stopped flag and the cleared callback are set before stdin is
                    // closed. Errors from close are swallowed so that the process wait below
                    // always runs.
                    bridgeSession.stopped = true;
                    bridgeSession.callback = null;
                    try {
                        bridgeSession.stdin.close();
                    } catch (Throwable unused) {
                    }
                    // Waits up to 3000 ms for the child process to end on its own after its stream
                    // is closed.
                    boolean exited = UiCompat.waitForProcess(bridgeSession.process, 3000L);
                    Process process = bridgeSession.process;
                    boolean logcatExited;
                    if (exited) {
                        Object exitResult;
                        try {
                            // An exit value below 128 counts as a normal exit. For example, 0
                            // gives true and 143, a shell-style signal exit, gives false.
                            exitResult = process.exitValue() < 128;
                        } catch (Throwable th) {
                            exitResult = new ErrorResult2(th);
                        }
                        Boolean bool = Boolean.FALSE;
                        // If exitValue threw, the ErrorResult2 is mapped to false, so this case
                        // always returns a plain Boolean.
                        logcatExited = (Boolean) (exitResult instanceof ErrorResult2 ? bool : exitResult);
                    } else {
                        try {
                            // A process still running after 3 s is destroyed and given another 3
                            // s. The result is false whether or not it then exits.
                            process.destroy();
                        } catch (Throwable unused2) {
                        }
                        UiCompat.waitForProcess(bridgeSession.process, 3000L);
                        logcatExited = false;
                    }
                    return logcatExited;
                }
                case 2:
                    ResultKt.throwOnFailure(obj);
                    ((BluetoothStatusObserver) this.target).close();
                    return Unit.INSTANCE;
                case 3: {
                    ResultKt.throwOnFailure(obj);
                    UsbAccessoryConnection usbAccessoryConnection = (UsbAccessoryConnection) this.target;
                    // The check and the set of running happen under one lock, so two
                    // overlapping connect calls cannot both pass; the second returns false at
                    // once.
                    synchronized (usbAccessoryConnection.lock) {
                        if (usbAccessoryConnection.open || usbAccessoryConnection.running) {
                            return Boolean.FALSE;
                        }
                        usbAccessoryConnection.running = true;
                    }
                    try {
                        // From here on, running acts as a cancel signal that other code may
                        // clear. Every exit below either ends with open true or with
                        // running reset and all resources opened so far released.
                        UsbDeviceConnection usbDeviceConnection = null;
                        if (!((UsbAccessoryConnection) this.target).usbManager.hasPermission(((UsbAccessoryConnection) this.target).device)) {
                            Log4.error("LibusbAccessoryConnection: No permission for USB device");
                            UsbAccessoryConnection usbAccessoryConnection2 = (UsbAccessoryConnection) this.target;
                            synchronized (usbAccessoryConnection2.lock) {
                                usbAccessoryConnection2.running = false;
                            }
                            return Boolean.FALSE;
                        }
                        // Makes up to 3 openDevice attempts. Between attempts (i is 0 or 1) it
                        // waits up to 10 × 100 ms = 1 s, rechecking running every 100 ms so a
                        // cancel takes effect quickly. The worst case adds about 2 s of waiting.
                        for (int i = 0; i < 3; i++) {
                            if (!((UsbAccessoryConnection) this.target).running) {
                                if (usbDeviceConnection != null) {
                                    usbDeviceConnection.close();
                                }
                                return Boolean.FALSE;
                            }
                            try {
                                usbDeviceConnection = ((UsbAccessoryConnection) this.target).usbManager.openDevice(((UsbAccessoryConnection) this.target).device);
                                if (usbDeviceConnection != null) {
                                    break;
                                }
                            } catch (Throwable th2) {
                                // An exception from openDevice is logged with a 1-based attempt
                                // number and counts as a failed attempt; it does not abort the
                                // loop.
                                Log4.warn("LibusbAccessoryConnection: Attempt " + (i + 1) + " to openDevice failed: " + th2.getMessage());
                            }
                            if (i < 2) {
                                int waited = 0;
                                while (waited < 10) {
                                    try {
                                        if (!((UsbAccessoryConnection) this.target).running) {
                                            if (usbDeviceConnection != null) {
                                                usbDeviceConnection.close();
                                            }
                                            return Boolean.FALSE;
                                        }
                                        Thread.sleep(100L);
                                        waited++;
                                    } catch (Exception unused3) {
                                        // An interruption, or any other exception during sleep,
                                        // ends only the current wait; the next attempt still runs.
                                        break;
                                    }
                                }
                            }
                        }
                        // A null connection here means all three attempts returned null or threw.
                        if (usbDeviceConnection == null) {
                            Log4.error("LibusbAccessoryConnection: connection is null");
                            UsbAccessoryConnection usbAccessoryConnection3 = (UsbAccessoryConnection) this.target;
                            synchronized (usbAccessoryConnection3.lock) {
                                usbAccessoryConnection3.running = false;
                            }
                            return Boolean.FALSE;
                        } else if (!((UsbAccessoryConnection) this.target).running) {
                            usbDeviceConnection.close();
                            return Boolean.FALSE;
                        } else {
                            UsbAccessoryConnection usbAccessoryConnection4 = (UsbAccessoryConnection) this.target;
                            synchronized (usbAccessoryConnection4.lock) {
                                // The connection is published under the lock before any further
                                // setup, so the failure paths below must clear it again.
                                usbAccessoryConnection4.usbDeviceConnection = usbDeviceConnection;
                            }
                            if (((UsbAccessoryConnection) this.target).device.getInterfaceCount() <= 0) {
                                Log4.error("LibusbAccessoryConnection: No interface found on device");
                                UsbAccessoryConnection usbAccessoryConnection5 = (UsbAccessoryConnection) this.target;
                                synchronized (usbAccessoryConnection5.lock) {
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection5.usbDeviceConnection = null;
                                    usbAccessoryConnection5.running = false;
                                }
                                return Boolean.FALSE;
                            }
                            // Always uses the first interface. A device reporting zero interfaces
                            // was rejected just above.
                            UsbInterface usbInterface = ((UsbAccessoryConnection) this.target).device.getInterface(0);
                            UsbAccessoryConnection usbAccessoryConnection6 = (UsbAccessoryConnection) this.target;
                            synchronized (usbAccessoryConnection6.lock) {
                                usbAccessoryConnection6.usbInterface = usbInterface;
                            }
                            // Passing true asks the platform to detach a kernel driver holding the
                            // interface, if there is one.
                            if (!usbDeviceConnection.claimInterface(usbInterface, true)) {
                                Log4.error("LibusbAccessoryConnection: Failed to claim interface");
                                UsbAccessoryConnection usbAccessoryConnection7 = (UsbAccessoryConnection) this.target;
                                synchronized (usbAccessoryConnection7.lock) {
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection7.usbDeviceConnection = null;
                                    usbAccessoryConnection7.usbInterface = null;
                                    usbAccessoryConnection7.running = false;
                                }
                                return Boolean.FALSE;
                            }
                            // Both endpoints are required. The pair's first address goes to wrap
                            // as its first endpoint argument, while only the second endpoint is
                            // stored on the connection.
                            ValuePair endpoints = UsbDeviceUtils.findBulkEndpointPair(usbInterface);
                            UsbEndpoint usbEndpoint = (UsbEndpoint) endpoints.first;
                            UsbEndpoint usbEndpoint2 = (UsbEndpoint) endpoints.second;
                            if (usbEndpoint == null || usbEndpoint2 == null) {
                                Log4.error("LibusbAccessoryConnection: Unable to find endpoints");
                                UsbAccessoryConnection usbAccessoryConnection8 = (UsbAccessoryConnection) this.target;
                                synchronized (usbAccessoryConnection8.lock) {
                                    usbDeviceConnection.releaseInterface(usbInterface);
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection8.usbDeviceConnection = null;
                                    usbAccessoryConnection8.usbInterface = null;
                                    usbAccessoryConnection8.running = false;
                                }
                                return Boolean.FALSE;
                            }
                            UsbAccessoryConnection usbAccessoryConnection9 = (UsbAccessoryConnection) this.target;
                            synchronized (usbAccessoryConnection9.lock) {
                                usbAccessoryConnection9.inEndpoint = usbEndpoint2;
                            }
                            // A cancel check before the native wrap, so a cancelled connect never
                            // creates a native handle.
                            if (!((UsbAccessoryConnection) this.target).running) {
                                UsbAccessoryConnection usbAccessoryConnection10 = (UsbAccessoryConnection) this.target;
                                synchronized (usbAccessoryConnection10.lock) {
                                    usbDeviceConnection.releaseInterface(usbInterface);
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection10.usbDeviceConnection = null;
                                    usbAccessoryConnection10.usbInterface = null;
                                    usbAccessoryConnection10.inEndpoint = null;
                                    usbAccessoryConnection10.running = false;
                                }
                                return Boolean.FALSE;
                            }
                            UsbNative usbNative = new UsbNative();
                            // The native wrapper takes the open connection and both endpoint
                            // addresses. On failure it is released before the interface and
                            // connection, the reverse of the setup order.
                            if (!usbNative.wrap(usbDeviceConnection, usbEndpoint.getAddress(), usbEndpoint2.getAddress())) {
                                Log4.error("LibusbAccessoryConnection: Failed to wrap USB device via JNI");
                                UsbAccessoryConnection usbAccessoryConnection11 = (UsbAccessoryConnection) this.target;
                                synchronized (usbAccessoryConnection11.lock) {
                                    usbNative.release();
                                    usbDeviceConnection.releaseInterface(usbInterface);
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection11.usbDeviceConnection = null;
                                    usbAccessoryConnection11.usbInterface = null;
                                    usbAccessoryConnection11.inEndpoint = null;
                                    usbAccessoryConnection11.running = false;
                                }
                                return Boolean.FALSE;
                            }
                            UsbAccessoryConnection usbAccessoryConnection12 = (UsbAccessoryConnection) this.target;
                            // The final cancel check and the switch to connected happen under one
                            // lock. A concurrent cancel therefore either sees connected true or
                            // causes a full teardown here, never a state in between.
                            synchronized (usbAccessoryConnection12.lock) {
                                if (!usbAccessoryConnection12.running) {
                                    usbNative.release();
                                    usbDeviceConnection.releaseInterface(usbInterface);
                                    usbDeviceConnection.close();
                                    usbAccessoryConnection12.usbDeviceConnection = null;
                                    usbAccessoryConnection12.usbInterface = null;
                                    usbAccessoryConnection12.inEndpoint = null;
                                    usbAccessoryConnection12.running = false;
                                    return Boolean.FALSE;
                                }
                                usbAccessoryConnection12.nativeLink = usbNative;
                                usbAccessoryConnection12.open = true;
                                usbAccessoryConnection12.running = false;
                            }
                            Log4.info("LibusbAccessoryConnection: Successfully connected via JNI Libusb");
                            return Boolean.TRUE;
                        }
                    } catch (Exception e) {
                        KeyLogUtils.logException(e, new StringBuilder("LibusbAccessoryConnection: Error during connect: "));
                        UsbAccessoryConnection usbAccessoryConnection13 = (UsbAccessoryConnection) this.target;
                        synchronized (usbAccessoryConnection13.lock) {
                            usbAccessoryConnection13.running = false;
                        }
                        ((UsbAccessoryConnection) this.target).close();
                        return Boolean.FALSE;
                    }
                }
                case 4: {
                    ResultKt.throwOnFailure(obj);
                    // Kind 4 starts a WiFi Direct connect only when the connection is running, set
                    // to auto-connect, not stopped, not in manual mode and able to use WiFi
                    // Direct. It also needs non-empty stored credentials, a session that is not
                    // connected, and a connection state that is not the ConnectingState value.
                    // Any failed condition simply returns Unit.
                    if (((NativeAaConnection) this.target).isRunning()
                            && ((NativeAaConnection) this.target).autoConnect
                            && !((NativeAaConnection) this.target).stopped
                            && ((NativeAaConnection) this.target).settings.getConnectionMode() != ConnectionMode2.MANUAL
                            && ((NativeAaConnection) this.target).canUseWifiDirect()) {
                        WifiCredentials credentials = ((NativeAaConnection) this.target).getWifiCredentials();
                        if (credentials != null) {
                            String str = credentials.ssid;
                            if (str != null && str.length() != 0 && !((NativeAaConnection) this.target).session.isConnected() && !(((MutableStateFlow) ((NativeAaConnection) this.target).session.connectionState).getValue() instanceof ConnectingState)) {
                                WifiDirectState.armIfIdle();
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 5:
                    ResultKt.throwOnFailure(obj);
                    NearbyClient nearbyClient = (NearbyClient) this.target;
                    // Kind 5 body: shows a long failure toast on the client's context and returns
                    // Unit.
                    DexFormat.showToast(nearbyClient.context, "Google Nearby connection failed: Wi-Fi bandwidth upgrade timed out. Please check Wi-Fi & Bluetooth settings.", 1, true);
                    return Unit.INSTANCE;
                case 6: {
                    ResultKt.throwOnFailure(obj);
                    boolean reachable;
                    try {
                        StreamDataSource streamDataSource = (StreamDataSource) this.target;
                        // A ProbeException is logged and counted as unreachable. Other exceptions
                        // propagate through sneakyThrow.
                        reachable = StreamDataSource.probe(streamDataSource, streamDataSource.address);
                    } catch (ProbeException e2) {
                        Log4.exception(e2);
                        reachable = false;
                    }
                    return reachable;
                }
                case 7: {
                    // Kind 7, the update check. Every outcome is wrapped in ErrorWrapper, either
                    // an ErrorResult2 holding the failure or an UpdateInfo. The fallback URL is
                    // used when no best release is found.
                    String fallbackUrl = "https://github.com/example-user/example-app/releases";
                    Context context = (Context) this.target;
                    ResultKt.throwOnFailure(obj);
                    try {
                        URLConnection openConnection = new URL(new AppSettings(context).getUpdateServerUrl() + "/repos/example-user/example-app/releases?per_page=5").openConnection();
                        HttpURLConnection connection = (HttpURLConnection) openConnection;
                        // Both the connect and read timeouts are 8 s, so a stalled server fails
                        // the check instead of hanging the coroutine.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(8000);
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("User-Agent", "OpenHeadunit-App");
                        connection.setRequestProperty("Accept", "application/vnd.github.v3+json");
                        if (connection instanceof HttpsURLConnection) {
                            // A null factory from TlsCompat leaves the connection's default TLS
                            // setup in place.
                            SSLSocketFactory socketFactoryIfEnabled = TlsCompat.INSTANCE.socketFactory(context);
                            if (socketFactoryIfEnabled != null) {
                                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactoryIfEnabled);
                            }
                        }
                        int responseCode = connection.getResponseCode();
                        // Any status other than 200, including redirects that were not followed,
                        // becomes a failure naming the code.
                        if (responseCode != 200) {
                            return new ErrorWrapper(new ErrorResult2(new Exception("HTTP error " + responseCode + " from GitHub API")));
                        }
                        InputStream inputStream = connection.getInputStream();
                        String text;
                        try {
                            // closeWithCause closes the stream on both the failure path and the
                            // success path, attaching any read error as the cause.
                            text = AaConnectionUtils.readAllText(new BufferedReader(new InputStreamReader(inputStream)));
                        } catch (Throwable e3) {
                            UiCompat.closeWithCause(inputStream, e3);
                            throw e3;
                        }
                        UiCompat.closeWithCause(inputStream, (Throwable) null);
                        JSONArray jSONArray = new JSONArray(text);
                        // An empty array is reported as a failure rather than as no update.
                        if (jSONArray.length() == 0) {
                            return new ErrorWrapper(new ErrorResult2(new Exception("No releases found")));
                        }
                        ArrayList arrayList = new ArrayList(jSONArray.length());
                        int length = jSONArray.length();
                        for (int i2 = 0; i2 < length; i2++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i2);
                            // Draft releases are skipped. A missing tag_name becomes an empty
                            // string, and a missing html_url becomes the releases page.
                            if (!jSONObject.optBoolean("draft", false)) {
                                String optString = jSONObject.optString("tag_name", "");
                                String optString2 = jSONObject.optString("html_url", "https://github.com/example-user/example-app/releases");
                                JSONArray optJSONArray = jSONObject.optJSONArray("assets");
                                List assets;
                                if (optJSONArray == null) {
                                    assets = CollectionsKt.emptyList();
                                } else {
                                    List arrayList2 = new ArrayList(optJSONArray.length());
                                    int length2 = optJSONArray.length();
                                    for (int i3 = 0; i3 < length2; i3++) {
                                        JSONObject optJSONObject = optJSONArray.optJSONObject(i3);
                                        // Keeps an asset only if its state is uploaded; an asset
                                        // with no state field counts as uploaded. Each kept asset
                                        // becomes a pair of name and download URL, empty strings
                                        // when either is missing.
                                        if (optJSONObject != null && java.util.Objects.equals(optJSONObject.optString("state", "uploaded"), "uploaded")) {
                                            String optString3 = optJSONObject.optString("name", "");
                                            String optString4 = optJSONObject.optString("browser_download_url", "");
                                            arrayList2.add(new Pair(optString3, optString4));
                                        }
                                    }
                                    assets = arrayList2;
                                }
                                arrayList.add(new ReleaseInfo(optString, optString2, assets));
                            }
                        }
                        // If no release yields a version through parseVersion, the whole check
                        // fails instead of comparing nothing.
                        boolean anyParsed = false;
                        for (Object release : arrayList) {
                            if (ProfileInstallUtils.parseVersion((ReleaseInfo) release) != null) {
                                anyParsed = true;
                                break;
                            }
                        }
                        if (!anyParsed) {
                            return new ErrorWrapper(new ErrorResult2(new Exception("Could not parse any release versions")));
                        }
                        // Collects releases whose version taken from the APK name differs from
                        // their tag, for example an APK name parsing to 4.3.0 under tag 4.2.9. It
                        // is used only for the warnings below; findBestVersion still receives the
                        // full list.
                        List arrayList3 = new ArrayList();
                        for (Object next : arrayList) {
                            ReleaseInfo releaseInfo = (ReleaseInfo) next;
                            String extractVersionName = ProfileInstallUtils.extractVersionName(releaseInfo);
                            AppVersion nameVersion;
                            AppVersion tagVersion;
                            boolean mismatch = extractVersionName != null
                                    && (nameVersion = CarProtocolUtils.parseVersionString(extractVersionName)) != null
                                    && (tagVersion = CarProtocolUtils.parseVersionString(releaseInfo.tag)) != null
                                    && !nameVersion.equals(tagVersion);
                            if (mismatch) {
                                arrayList3.add(next);
                            }
                        }
                        for (Object mismatched : arrayList3) {
                            ReleaseInfo releaseInfo2 = (ReleaseInfo) mismatched;
                            Log4.warn("UpdateChecker: release tag " + releaseInfo2.tag + " disagrees with its APK name; using the APK's version");
                        }
                        // The log below treats a null best release as meaning no listed release
                        // has an uploaded APK.
                        Installable findBestVersion = ProfileInstallUtils.findBestVersion(arrayList);
                        AppVersion currentVersionObj = CarProtocolUtils.parseVersionString("4.2.0-beta2-welt.1");
                        // An update is reported only when the best release compares strictly
                        // greater than the built-in current version. An equal or older release, or
                        // a version that fails to parse, gives false.
                        boolean updateAvailable = findBestVersion != null && currentVersionObj != null && findBestVersion.version.compareVersion(currentVersionObj) > 0;
                        if (findBestVersion == null) {
                            Log4.info("UpdateChecker: no listed release has its APK uploaded yet");
                        }
                        boolean isInstalledFromPlayStore = PlayStoreChecker.isInstalledFromPlayStore(context);
                        String versionName;
                        // Without a best release, the shown version falls back to the built-in
                        // current version string, the page to the fallback URL, and the APK URL to
                        // null.
                        if (findBestVersion == null || (versionName = findBestVersion.versionName) == null) {
                            versionName = "4.2.0-beta2-welt.1";
                        }
                        String pageUrl = findBestVersion != null ? findBestVersion.pageUrl : fallbackUrl;
                        String apkUrl = findBestVersion != null ? findBestVersion.apkUrl : null;
                        return new ErrorWrapper(new UpdateInfo(updateAvailable, versionName, pageUrl, apkUrl, isInstalledFromPlayStore));
                    } catch (Exception e4) {
                        Log4.errorWithCause("UpdateChecker: Update check failed: " + e4.getMessage(), e4);
                        return new ErrorWrapper(new ErrorResult2(e4));
                    }
                }
                case 8: {
                    ResultKt.throwOnFailure(obj);
                    GlProjectionView glProjectionView = (GlProjectionView) this.target;
                    // Kind 8 returns null unless the view has a positive size and a valid renderer
                    // surface.
                    int width = glProjectionView.getWidth();
                    int height = glProjectionView.getHeight();
                    Bitmap bitmap = null;
                    if (width > 0 && height > 0) {
                        Surface surface = glProjectionView.renderer.surface;
                        if (surface != null && surface.isValid()) {
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            ValueHolder4 valueHolder4 = new ValueHolder4();
                            // The capture runs on the GL thread. requestRender forces a frame so
                            // the queued event is processed, and the holder's value is read only
                            // after the latch confirms the runnable finished.
                            glProjectionView.queueEvent(new MultiTaskRunnable(width, height, valueHolder4, countDownLatch));
                            glProjectionView.requestRender();
                            // Waits at most 1 s. On timeout the result is null, and any bitmap the
                            // runnable produces later is dropped.
                            if (countDownLatch.await(1L, TimeUnit.SECONDS)) {
                                bitmap = (Bitmap) valueHolder4.value;
                            }
                        }
                    }
                    return bitmap;
                }
                case 9: {
                    ResultKt.throwOnFailure(obj);
                    ProjectionView projectionView = (ProjectionView) this.target;
                    // Kind 9 returns null below API 24, for a zero-sized view, or when the
                    // holder's surface is invalid; otherwise it captures at the view's current
                    // size.
                    return (Build.VERSION.SDK_INT < 24 || projectionView.getWidth() <= 0 || projectionView.getHeight() <= 0 || !projectionView.getHolder().getSurface().isValid()) ? null : ViewCapture.capture(projectionView, projectionView.getWidth(), projectionView.getHeight());
                }
                case 10: {
                    ResultKt.throwOnFailure(obj);
                    Log4.info("AapService: Auto-enabling hotspot for Helper mode...");
                    // The connect stage is set to PREPARING_NETWORK before the hotspot is enabled.
                    WifiDirectState.setState(ConnectStage.PREPARING_NETWORK);
                    HotspotManager.INSTANCE.setEnabled(((WifiLauncher) this.target).controller.service, true);
                    return Unit.INSTANCE;
                }
                case 11:
                    // Kind 11 delegates to the helper, which makes its own throwOnFailure check.
                    return disableHotspotFirst(obj);
                default: {
                    ResultKt.throwOnFailure(obj);
                    // Default branch for kind 12 and above: appends the target record to the
                    // shared journal.
                    Journal journal = WifiScanManager.journal;
                    if (journal == null) {
                        // throwUninitialized is expected to throw. The throw null that follows
                        // only ends the branch for the compiler.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                        throw null;
                    }
                    journal.add((DeviceRecord) this.target);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Wrapping is avoided so that callers see the original exception type, checked ones
            // included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged, as the suspend body is allowed to throw anything.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
