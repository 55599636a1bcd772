/*
 * The Bluetooth side of native wireless Android Auto: publishes the Android Auto RFCOMM record,
 * accepts the phone's connection (BluetoothListenerTask runs the accept loop) and hands each
 * accepted socket to the handshake, keeping one session at a time. It also holds the hold list of
 * phones that are told to wait, the manufacturer-stack handoff state and the flags that the
 * listener, wake checks and recovery jobs read and write.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public class NativeAaConnection {

    /** The Android Auto wireless service record a phone connects back to. */
    public static final UUID AA_UUID = BluetoothDeviceChecks.AA_UUID;
    /** The hands-free audio gateway record (HFP) that wakes a phone's Android Auto. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000111f-0000-1000-8000-00805f9b34fb");

    public final Context context;
    public final AppSettings settings;
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    public volatile BluetoothServerSocket serverSocket;
    public final List<BluetoothServerSocket> secondarySockets = new CopyOnWriteArrayList<>();
    public final AtomicReference<ListHoldState> holdState = new AtomicReference<>(new ListHoldState(0L,
            Collections.emptyMap(), Collections.emptySet(), Collections.emptyMap(), Collections.emptySet(), Collections.emptyMap(), Collections.emptySet()));
    public Job reopenJob;
    public volatile Closeable2 activeStreams;
    /** This unit's network for the phone to join: name, passphrase, address, BSSID; null until it is up. */
    public volatile String[] joinCredentials;
    public Object carrierRoute;
    public Object manufacturerService;
    public Object hfpLink;
    /** When the hands-free link in hfpLink came up (elapsedRealtime); 0 while there is none. */
    public volatile long hfpLinkSince;
    public Object handoffSelection;

    public volatile boolean started, running, listening, listenerDown, handedOff, skipWaitingState, stopped;
    public volatile boolean autoReconnect = true;
    public volatile boolean resumePending, wakeUnsafe, manufacturerServiceReady;
    public volatile String silencedAddress;
    public volatile String allowedAddress;
    public volatile String unavailableReason;
    public volatile long resumeRequestedAt;
    /** When this unit itself last closed a phone's Bluetooth link (elapsedRealtime), by upper-case address. */
    public final Map<String, Long> ownCloseTimes = new java.util.concurrent.ConcurrentHashMap<>();
    public int listenerRetries;
    /** The projection session whose state the Wi-Fi Direct auto-connect checks (the app's one session). */
    public final ProjectionSession session;
    /** Whether the Wi-Fi Direct auto-connect (SuspendTask kind 4) may start an attempt; off until set. */
    public volatile boolean autoConnect;

    public NativeAaConnection(Context context, AppSettings settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
        this.session = ServiceContainer.from(this.context).session;
    }

    /** Wi-Fi Direct is usable when the unit has it. */
    public boolean canUseWifiDirect() {
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_WIFI_DIRECT);
    }

    /** This unit's network for the phone to join, from joinCredentials; null until it is up. */
    public WifiCredentials getWifiCredentials() {
        String[] network = joinCredentials;
        return network == null ? null : new WifiCredentials(network[0], network[1]);
    }

    /**
     * Starts listening for the phone on the given adapter. On a unit whose own Bluetooth stack holds
     * the phone's Android Auto link (HCT), the phone comes over that stack's handoff instead.
     */
    public void start(BluetoothAdapter adapter) {
        started = true;
        running = true;
        stopped = false;
        if (ProfileInstallerAdapter.evaluateRadio(context) == ConnectionDecision.HCT) {
            startHandoff();
        } else {
            openListener(adapter, "start");
        }
        // The hands-free record: a phone that links as hands-free gets the AT responder.
        kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) (Object) new HfpServerLoop(this, adapter, adapter.getName(), "HFP", true, null));
    }

    /** Opens the hands-free server record; null when the adapter refuses it. */
    public static Object openServerSocket(NativeAaConnection connection, BluetoothAdapter adapter, String description,
            kotlin.coroutines.Continuation continuation) {
        try {
            return connection.resolveSecure(true)
                    ? adapter.listenUsingRfcommWithServiceRecord(description, SERVICE_UUID)
                    : adapter.listenUsingInsecureRfcommWithServiceRecord(description, SERVICE_UUID);
        } catch (IOException | SecurityException e) {
            AppLog.warn("NativeAA: could not open the hands-free record " + description + ": " + e.getMessage());
            return null;
        }
    }

    /** A phone linked on the hands-free record; its link is kept while the responder runs. */
    public static void handleConnection(NativeAaConnection connection, BluetoothSocket socket, String label) {
        AppLog.info("NativeAA: hands-free link from " + socket.getRemoteDevice().getAddress() + " on " + label + ".");
        connection.hfpLink = socket;
        connection.hfpLinkSince = android.os.SystemClock.elapsedRealtime();
    }

    /** Closes a hands-free link that the responder is done with. */
    public void closeSocket(BluetoothSocket socket) {
        if (hfpLink == socket) {
            hfpLink = null;
            hfpLinkSince = 0L;
        }
        noteOwnClose(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Notes that this unit closes the phone's link itself, so its Bluetooth leaving then ends no session. */
    private void noteOwnClose(BluetoothSocket socket) {
        try {
            ownCloseTimes.put(socket.getRemoteDevice().getAddress().toUpperCase(Locale.ROOT), android.os.SystemClock.elapsedRealtime());
        } catch (Exception ignored) {
        }
    }

    /** (Re)opens the RFCOMM listener; its accept loop runs on the IO dispatcher. */
    public void openListener(BluetoothAdapter adapter, String reason) {
        AppLog.info("NativeAA: opening the Android Auto listener (" + reason + ").");
        listening = true;
        listenerDown = false;
        kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) (Object) new BluetoothListenerTask(null, adapter.getName(), this, adapter, null));
    }

    /**
     * The manufacturer handoff: a native channel session of the service's ProjectionSessionManager
     * waits for the phone that the unit's Bluetooth stack reports (its handoff connection registers
     * for the stack's reports and hands each reported phone's link over); a phone that is not let in
     * is refused at the handoff.
     */
    public void startHandoff() {
        com.evtavan.openheadunit.aap.AapService service = ServiceContainer.from(context).service;
        ProjectionSessionManager manager = (ProjectionSessionManager) service.projectionSessions.getValue();
        NativeChannelSession route = new NativeChannelSession(manager, null, null, null, null, null,
                address -> acceptsAddress((String) address), this::isRunning);
        Object selection = new Object();
        synchronized (manager.lock) {
            manager.session = route;
        }
        carrierRoute = route;
        handoffSelection = selection;
        AppLog.info("NativeAA: [HCT] waiting for the unit's Bluetooth stack to hand over the phone.");
        kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                (s, c) -> route.awaitHandoff(c));
    }

    public void stop() {
        stopped = true;
        running = false;
        started = false;
        listening = false;
        if (carrierRoute instanceof CarrierRoute) {
            ((CarrierRoute) carrierRoute).close();
        }
        finishHandoff(this, null);
        closeQuietly(serverSocket);
        serverSocket = null;
        for (BluetoothServerSocket s : secondarySockets) closeQuietly(s);
        secondarySockets.clear();
        Closeable2 streams = activeStreams;
        activeStreams = null;
        if (streams != null) streams.close();
    }

    public boolean isRunning() {
        return running && !stopped;
    }

    /**
     * The paired phone that a poke names: a MacMatch, or a Refusal with why there is none, checked
     * in NativeAaFailure's order; a name matches a phone's Bluetooth name exactly.
     */
    public Object findPairedPhone(String name) {
        if (settings.getConnectionMode() != ConnectionMode2.NATIVE) return new Refusal(NativeAaFailure.NOT_NATIVE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<BluetoothDevice> named = new java.util.ArrayList<>();
        try {
            java.util.Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
            for (BluetoothDevice device : bonded != null ? bonded : Collections.<BluetoothDevice>emptySet()) {
                if (name.equals(device.getName())) named.add(device);
            }
        } catch (SecurityException e) {
            return new Refusal(NativeAaFailure.NO_PERMISSION);
        }
        if (named.size() != 1) return new Refusal(named.isEmpty() ? NativeAaFailure.NOT_FOUND : NativeAaFailure.AMBIGUOUS);
        BluetoothDevice phone = named.get(0);
        if (EndpointState.categoryOf(phone) == DeviceCategory.NOT_A_PHONE) return new Refusal(NativeAaFailure.NOT_A_PHONE);
        return phone.getBondState() == BluetoothDevice.BOND_BONDED ? new MacMatch(phone.getAddress()) : new Refusal(NativeAaFailure.NOT_PAIRED);
    }

    /** A phone is let in unless an address filter is set and names another one. */
    public boolean acceptsAddress(String address) {
        String allowed = allowedAddress;
        if (address == null) return false;
        if (address.equalsIgnoreCase(silencedAddress)) return false;
        return allowed == null || allowed.equalsIgnoreCase(address);
    }

    public void rejectSocket(BluetoothSocket socket) {
        String address = "";
        try {
            address = socket.getRemoteDevice().getAddress();
        } catch (Exception ignored) {
        }
        AppLog.info("NativeAA: refusing a connection from " + address + ", which is not the selected phone.");
        noteOwnClose(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * True when another phone's session still runs, so the new socket must wait; otherwise the
     * given streams become the session.
     */
    public static boolean isSessionActive(NativeAaConnection connection, Closeable2 streams) {
        synchronized (connection) {
            Closeable2 current = connection.activeStreams;
            if (current != null && current != streams) {
                AppLog.info("NativeAA: a session is already active; " + streams.getAddress() + " must wait.");
                return true;
            }
            connection.activeStreams = streams;
            return false;
        }
    }

    /** A phone answered: its link goes on to the handshake unless another session still runs. */
    public void handleAnswer(IncomingCall call) {
        if (!isSessionActive(this, call.streams)) {
            skipWaitingState = false;
            kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                    (kotlin.jvm.functions.Function2) (Object) new SessionBlock(this, call.streams, null, 12));
        }
    }

    /** The session on these streams ended. */
    public void sessionEnded(Closeable2 streams) {
        synchronized (this) {
            if (activeStreams == streams) activeStreams = null;
        }
    }

    /** Tells the phone (by address) to hold: it is listed until told to come back. */
    public void hold(String address) {
        String key = address.toUpperCase(Locale.ROOT);
        holdState.updateAndGet(s -> {
            java.util.LinkedHashSet told = new java.util.LinkedHashSet(s.told);
            told.add(key);
            return new ListHoldState(s.startedAt, s.waiting, s.letIn, s.grace, s.graceSpent, s.heldSince, told);
        });
    }

    public void resume(String address, boolean force, boolean notify) {
        String key = address == null ? null : address.toUpperCase(Locale.ROOT);
        holdState.updateAndGet(s -> {
            java.util.LinkedHashSet told = new java.util.LinkedHashSet(s.told);
            java.util.LinkedHashMap waiting = new java.util.LinkedHashMap(s.waiting);
            if (key == null || force) {
                told.clear();
                waiting.clear();
            } else {
                told.remove(key);
                waiting.remove(key);
            }
            return new ListHoldState(s.startedAt, waiting, s.letIn, s.grace, s.graceSpent, s.heldSince, told);
        });
        if (notify) {
            AppLog.info("NativeAA: phones on hold may connect again" + (key == null ? "" : " (" + key + ")") + ".");
        }
    }

    public void refreshState() {
        if (!listening && started && !stopped) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) openListener(adapter, "refresh");
        }
    }

    public void publishState() {
        if (listening && activeStreams == null && !skipWaitingState) {
            WifiDirectState.markWaitingForPhone();
        }
    }

    /** The hands-free responder runs secure unless the user asked for the insecure record. */
    public boolean resolveSecure(boolean secure) {
        return secure && !settings.preferences().getBoolean("insecure-aa-rfcomm-listener", false);
    }

    /** Writes one line to the phone over an open link. */
    public static void writeTo(NativeAaConnection connection, OutputStream out, String line) {
        try {
            out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            AppLog.warn("NativeAA: could not write to the phone: " + e.getMessage());
        }
    }

    public static boolean isHandoffActive(NativeAaConnection connection) {
        return connection.handoffSelection != null;
    }

    public static boolean isHandoffInProgress(NativeAaConnection connection) {
        return connection.handoffSelection != null && !connection.handedOff;
    }

    public static void finishHandoff(NativeAaConnection connection, Object selection) {
        if (connection.handoffSelection == selection || selection == null) {
            connection.handoffSelection = null;
            connection.carrierRoute = null;
        }
    }

    public static void abortHandoff(NativeAaConnection connection, Object selection) {
        connection.handedOff = false;
        finishHandoff(connection, selection);
    }

    private static void closeQuietly(BluetoothServerSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
