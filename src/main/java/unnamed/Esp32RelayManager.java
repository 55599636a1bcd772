/*
 * Keeps all state for one ESP32 relay reached over Bluetooth GATT in static fields, with every
 * timer posted on the main-looper handler. requestStart and refreshWifiSnapshot gather a Wi-Fi
 * snapshot, skip it when its key repeats a start already under way, and send it through
 * getConnection and GattClient.requestConnect; wakeAa sends an intentional wake carrying the last
 * snapshot. setProjectionUp reports projection status to the relay, and a 10 s check stops the
 * session when success is not recorded. handleLinkLoss retries a lost link for 10 s before
 * giveUpRelay, and reset cancels every timer and returns to IDLE.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.aap.AapService;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Drives the ESP32 relay: the GATT link to the relay, the Wi-Fi snapshot sent
 * to it, the intentional AA wake and the projection-up status reported back.
 */
public final class Esp32RelayManager {

    /**
     * The single `Esp32Relay` shared-preferences file holding the relay's
     * address, enable flag and options.
     */
    private static final String PREFS_NAME = "Esp32Relay";
    /**
     * All three keys live in the PREFS_NAME file and are re-read on every call; the address counts
     * only while the enabled flag is true, and the end-AA option also needs that flag.
     */
    private static final String KEY_HU_ESP32_ENABLED = "enabled";
    private static final String KEY_HU_ESP32_ADDRESS = "address";
    private static final String KEY_ESP32_END_AA_ON_DISCONNECT = "end_aa_on_disconnect";
    /**
     * The window handleLinkLoss keeps retrying a lost link for; giveUpRelay's log gives it in
     * seconds.
     */
    private static final long ESP32_RE_DIAL_DELAY_MS = 10_000L;

    /**
     * Instance methods pass this singleton into the connection callbacks they build.
     */
    public static final Esp32RelayManager INSTANCE = new Esp32RelayManager();
    /**
     * Retry, probe, snapshot and projection timers are all posted here, so they run one after
     * another on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only through setState, which also posts follow-up work; after a pairing confirmation
     * the detail carries the relay address.
     */
    public static Status2 state = new Status2(ConnectionState4.IDLE, "");
    /** Shows each new state on the settings screen while it is open. */
    public static Function1 relayStatusSink;
    // The one relay GATT connection.
    public static GattClient relayConnection;
    // Receives every frame that arrives from the relay.
    public static Function1 messageSink;
    /**
     * Handed to the GATT client on every getConnection call and cleared by reset.
     */
    public static Function1 gattSink;
    // Key of the last Wi-Fi snapshot that was sent for a start: the guard
    // against restarting the link for the same network.
    public static String lastWifiSnapshotKey;
    /**
     * Last complete config given to requestStart; wakeAa and the throttled path of
     * refreshWifiSnapshot reuse it.
     */
    public static ConnectionConfig lastWifiInfo;
    /**
     * True at start, after reset and after a wake; any projection change makes it false, and
     * requestStart schedules a snapshot only while it is true.
     */
    public static boolean readyForWake = true;
    /**
     * While true, requestStart leaves sessionStopped as it is when it sends a new start.
     */
    public static boolean keepPairingOnRestart = false;

    /**
     * refreshWifiSnapshot rescans at most once per 5 s unless forced.
     */
    public static long lastScanTime = 0;

    /**
     * True from beginPairing until a confirmation frame arrives; while set, requestStart and
     * refreshWifiSnapshot do nothing.
     */
    public static boolean pairingWindowOpen = false;

    /**
     * Follows whether a listener is set; setProjectionUp(true) is ignored while it is false.
     */
    public static volatile boolean relayTransport = false;

    public static boolean projectionUp = false;
    /**
     * Application context from the last entry point; shouldEndAaOnDisconnect and handleLinkLoss
     * read settings through it, so both return false until something has set it.
     */
    public static Context appContext;
    /**
     * Zero means no link-loss window is open; otherwise the elapsedRealtime by which the link must
     * be back.
     */
    public static long retryDeadline = 0;

    /**
     * Keeps retryRunnable posted at most once; cleared by giveUpRelay and reset.
     */
    public static boolean retryScheduled = false;

    /**
     * Posted 2 s after handleLinkLoss opens a retry window.
     */
    public static final CommandRunnable retryRunnable = new CommandRunnable(4);

    // Probe runs since the link probe was switched on.
    public static int probeAttempts = 0;

    /**
     * Time of the last wake; getSkipReason holds back a following wake for 3 s after it.
     */
    public static long cooldownStart = 0;
    /**
     * Whether the last wake carried a complete config; when true, even a complete wake must pass
     * the cooldown.
     */
    public static boolean wakeOnHfp = false;

    /**
     * Marks the link probe as running so refreshLinkProbe posts it only once.
     */
    public static boolean endAaProbeOn = false;
    public static final CommandRunnable linkProbeRunnable = new CommandRunnable(9);

    /**
     * Set when a duplicate start arrives while the previous one is still on its way; a new send, a
     * wake or projection-up clears it.
     */
    public static boolean startPending = false;
    /**
     * True while snapshotRunnable is posted (1 s after requestStart) and not yet cancelled.
     */
    public static boolean snapshotRequested = false;
    /**
     * Tracks relay frames 36 and 37; while true every wake is skipped.
     */
    public static volatile boolean aaRfcommOpenVolatile = false;

    public static final CommandRunnable snapshotRunnable = new CommandRunnable(6);
    /**
     * Posted 2 s after each projection-up report.
     */
    public static final CommandRunnable projectionUpTimeout = new CommandRunnable(7);
    /**
     * Posted to fire 10 s after projectionUpSince, rescheduled by checkProjectionUp.
     */
    public static final CommandRunnable projectionUpCheck = new CommandRunnable(8);

    /**
     * requestStart compares against it to let a 15 s old wake stop holding back starts.
     */
    public static long wakeStartedAt = 0;
    /**
     * Set by projection changes and by complete wakes; it stops new snapshot scheduling and marks
     * a repeated key as a start still under way.
     */
    public static boolean projectionChanged = false;
    /**
     * Makes giveUpRelay one-shot and stops handleLinkLoss from taking over once the session is
     * stopped.
     */
    public static boolean sessionStopped = false;
    /**
     * Set while a link loss is handled; then a repeated key is not treated as a start under way.
     */
    public static boolean aaRfcommOpen = false;
    /**
     * elapsedRealtime when projection last went up, or 0 when down.
     */
    public static long projectionUpSince = 0;

    public static Object sessionHandle;
    public static Object activityHandle;
    public static Object serviceHandle;

    /**
     * Whether the SDK can host the relay GATT client (API 23+).
     */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Registers the relay message listener. */
    public final void setListener(Function1 listener) {
        messageSink = listener;
        // Clearing the listener also turns off the relay transport, so later projection-up reports
        // are ignored.
        relayTransport = listener != null;
        GattClient connection = relayConnection;
        if (connection != null) {
            // An existing connection gets its callback replaced now; a connection built later gets
            // the callback set in getConnection.
            connection.messageCallback = frame -> { onRelayMessage(this, (RelayFrame) frame); return Unit.INSTANCE; };
        }
    }

    /**
     * Whether AA is already live. If it is and projection-up was not yet
     * reported, it is reported to the relay now.
     */
    public static boolean isAaConnected(Context context) {
        boolean live = false;
        try {
            live = AapService.projectionActiveState.getValue();
        } catch (Throwable ignored) {
            // Host not up — no live link to see.
        }
        if (!live) {
            return false;
        }
        // Reports only on the first live sighting; later calls just return true.
        if (!projectionUp) {
            AppLog.info("ESP32 relay: projection already live"
                    + " \u2014 notifying ESP32 relay and skipping AA_ENABLE/HFP wake");
            setProjectionUp(true);
        }
        return true;
    }

    /**
     * Returns null to let a wake through, else a reason. An open AA RFCOMM channel and the PAIRING
     * phase always block; a complete wake skips the cooldown unless the previous wake was also
     * complete.
     */
    public static String getSkipReason(boolean intentional) {
        if (aaRfcommOpenVolatile) return "phone AA RFCOMM already open";
        if (state.phase == ConnectionState4.PAIRING)
            return "phone pairing window";
        if (intentional && !wakeOnHfp) return null;
        long now = SystemClock.elapsedRealtime();
        if (cooldownStart != 0
                && now - cooldownStart < 3000)
            return "cooldown " + (3999 - (now - cooldownStart)) / 1000 + "s left";
        return null;
    }

    /**
     * Null means the relay is off: SDK too old, not enabled, or an address that is missing or
     * blank.
     */
    public static String getRelayAddress(Context context) {
        if (!isSdkSupported()) return null;
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(KEY_HU_ESP32_ENABLED, false)) return null;
        String address = prefs.getString(KEY_HU_ESP32_ADDRESS, null);
        if (address == null || StringUtils.isBlank(address)) return null;
        return address;
    }

    /** Remembers the context and starts or stops the link probe for the current settings. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        refreshLinkProbe();
    }

    public static boolean isRelayConfigured(Context context) {
        return isSdkSupported() && getRelayAddress(context.getApplicationContext()) != null;
    }

    /**
     * The relay is configured and the session runs on the relay transport.
     */
    public static boolean isRelayReady(Context context) {
        return isRelayConfigured(context) && relayTransport;
    }

    /**
     * Creates the one GattClient lazily and reassigns its callbacks and sink on every call, so the
     * current gattSink is always used; returns null below API 23.
     */
    public final GattClient getConnection(Context context) {
        if (!isSdkSupported()) return null;
        GattClient connection = relayConnection;
        if (connection == null) {
            connection = new GattClient(context);
            relayConnection = connection;
        }
        connection.configProvider = () -> lastWifiInfo != null ? lastWifiInfo : GattUuids.emptyConfig();
        connection.messageCallback = frame -> { onRelayMessage(this, (RelayFrame) frame); return Unit.INSTANCE; };
        connection.messageSink = gattSink;
        return connection;
    }

    /**
     * The link probe must run exactly while "end AA on disconnect" is on and
     * the relay link is up — re-evaluated on every input that changes either.
     */
    public static void refreshLinkProbe() {
        // IDLE and FAILED count as link down and stop the probe.
        boolean linkUp = relayConnection != null
                && (state.phase == ConnectionState4.READY
                || state.phase == ConnectionState4.CONNECTING
                || state.phase == ConnectionState4.PAIRING);
        boolean wanted = shouldEndAaOnDisconnect() && linkUp;
        if (wanted) {
            // Already running: posting again would start a second probe loop.
            if (endAaProbeOn) return;
            endAaProbeOn = true;
            probeAttempts = 0;
            AppLog.info("ESP32 relay: 2 s link probe on (endAaOnDisconnect)");
            mainHandler.post(linkProbeRunnable);
        } else {
            // Turning off also resets the attempt count, so the next start begins from zero.
            endAaProbeOn = false;
            probeAttempts = 0;
            mainHandler.removeCallbacks(linkProbeRunnable);
        }
    }

    /**
     * Readers of state see the change at once; the follow-up task runs later on the main thread.
     */
    public static void setState(Status2 newState) {
        state = newState;
        mainHandler.post(new DisconnectTask(newState, 26));
    }

    /**
     * Keeps one pending check, due 10 s after projectionUpSince: up for 4 s gives a 6000 ms delay,
     * and past 10 s it runs at once.
     */
    public static void scheduleProjectionCheck() {
        mainHandler.removeCallbacks(projectionUpCheck);
        if (!projectionUp || projectionUpSince == 0) return;
        long remaining = 10_000 - (SystemClock.elapsedRealtime() - projectionUpSince);
        mainHandler.postDelayed(projectionUpCheck, Math.max(0, remaining));
    }

    /**
     * Guarded by projectionUp so the stop is posted once; both projection timers are cancelled
     * before it is.
     */
    public static void giveUpProjectionUp() {
        if (!projectionUp) return;
        projectionUp = false;
        projectionUpSince = 0;
        mainHandler.removeCallbacks(projectionUpTimeout);
        mainHandler.removeCallbacks(projectionUpCheck);
        AppLog.warn("ESP32 relay: PROJECTION_UP failed for 10s, stopping Android Auto");
        mainHandler.post(new CommandRunnable(11));
    }

    /**
     * With no connection an up report counts as unrecorded and goes through
     * checkProjectionUp(false). With no GATT yet, the status callback is posted on the
     * connection's handler; otherwise operation 0x07 with byte 1 or 0 is queued and the queue
     * pumped.
     */
    public static void sendProjectionStatus(boolean up) {
        GattClient connection = relayConnection;
        if (connection == null) {
            if (up) checkProjectionUp(false);
            return;
        }
        ProjectionStatusCallback status = new ProjectionStatusCallback(up);
        BluetoothGatt gatt = connection.gatt;
        if (gatt == null) {
            connection.handler.post(new DisconnectTask(status, 23));
            return;
        }
        connection.queueOperation(0x07, 0, new byte[]{(byte) (up ? 1 : 0)}, status);
        connection.pump(gatt);
    }

    /**
     * The command is posted rather than run, so it runs on the main thread after the caller
     * returns.
     */
    public static void refreshRelayStateAfterAa(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        mainHandler.post(new CommandRunnable(10));
    }

    /**
     * A false result keeps the 10 s window: 4000 ms after going up it reschedules the check 6000
     * ms later, at 10000 ms or more it gives up. A true result restarts the window from now.
     */
    public static void checkProjectionUp(boolean running) {
        if (!projectionUp) return;
        if (!running) {
            long elapsed = SystemClock.elapsedRealtime() - projectionUpSince;
            AppLog.warn("ESP32 relay: PROJECTION_UP was not recorded (" + elapsed
                    + "ms without success, limit 10000ms)");
            if (elapsed >= 10_000) {
                giveUpProjectionUp();
            } else {
                scheduleProjectionCheck();
            }
        } else {
            projectionUpSince = SystemClock.elapsedRealtime();
            scheduleProjectionCheck();
        }
    }

    public static void setProjectionUp(boolean value) {
        // Only an up report needs the relay transport; a down report is always taken.
        if (value && !relayTransport) {
            AppLog.debug("ESP32 relay: projection-up ignored — session is not on the relay transport");
            return;
        }
        boolean changed = projectionUp != value;
        projectionUp = value;
        // Both timers are cleared on every call, even with no change, and re-armed below when up.
        mainHandler.removeCallbacks(projectionUpTimeout);
        mainHandler.removeCallbacks(projectionUpCheck);
        // Going up drops any pending snapshot and start, so no stale start follows the live
        // projection.
        if (changed && value) {
            projectionUpSince = SystemClock.elapsedRealtime();
            mainHandler.removeCallbacks(snapshotRunnable);
            snapshotRequested = false;
            startPending = false;
            readyForWake = false;
            projectionChanged = true;
        }
        // Going down resets the GATT session before the status is sent; going up resets it after.
        if (changed && !value) {
            projectionUpSince = 0;
            readyForWake = false;
            projectionChanged = true;
            snapshotRequested = false;
            mainHandler.removeCallbacks(snapshotRunnable);
            if (relayConnection != null) GattClient.resetSession(relayConnection);
        }
        if (changed) {
            AppLog.info("ESP32 relay: projection socket " + (value ? "up" : "down"));
        }
        // Sent on every call, so an unchanged value is reported again.
        sendProjectionStatus(value);
        if (changed && value && relayConnection != null) {
            GattClient.resetSession(relayConnection);
        }
        // Arms the 2 s timeout and the 10 s success check for this report.
        if (value && projectionUp) {
            mainHandler.postDelayed(projectionUpTimeout, 2_000);
            scheduleProjectionCheck();
        }
    }

    /**
     * Cancels every timer, ends and closes the connection, clears all flags and returns to IDLE
     * through setState.
     */
    public static void reset() {
        retryDeadline = 0;
        retryScheduled = false;
        mainHandler.removeCallbacks(retryRunnable);
        endAaProbeOn = false;
        probeAttempts = 0;
        mainHandler.removeCallbacks(linkProbeRunnable);
        sessionStopped = false;
        aaRfcommOpen = false;
        // The session is reset while the connection is still open, before close.
        if (relayConnection != null) GattClient.resetSession(relayConnection);
        if (relayConnection != null) relayConnection.close();
        relayConnection = null;
        messageSink = null;
        gattSink = null;
        relayTransport = false;
        projectionUp = false;
        projectionUpSince = 0;
        projectionChanged = false;
        readyForWake = true;
        snapshotRequested = false;
        startPending = false;
        mainHandler.removeCallbacks(projectionUpTimeout);
        mainHandler.removeCallbacks(projectionUpCheck);
        mainHandler.removeCallbacks(snapshotRunnable);
        wakeStartedAt = 0;
        cooldownStart = 0;
        wakeOnHfp = false;
        aaRfcommOpenVolatile = false;
        lastWifiSnapshotKey = null;
        lastWifiInfo = null;
        lastScanTime = 0;
        pairingWindowOpen = false;
        setState(new Status2(ConnectionState4.IDLE, ""));
    }

    /**
     * Without a configured relay the window is closed and the state goes back to IDLE.
     */
    public final void beginPairing(Context context) {
        Context applicationContext = context.getApplicationContext();
        String address = getRelayAddress(applicationContext);
        if (address == null) {
            pairingWindowOpen = false;
            setState(new Status2(ConnectionState4.IDLE, ""));
            return;
        }
        appContext = applicationContext;
        // A running projection is stood down before the pairing window opens.
        if (projectionUp) {
            AppLog.info("ESP32 relay: standing down projection for new-phone pairing");
            setProjectionUp(false);
        }
        pairingWindowOpen = true;
        // Shown as CONNECTING; the PAIRING phase that onRelayMessage checks is set elsewhere.
        setState(new Status2(ConnectionState4.CONNECTING, ""));
        AppLog.info("ESP32 relay: opening new-phone pairing window on " + address);
        GattClient connection = getConnection(applicationContext);
        if (connection != null) {
            ConnectResultHandler handler = new ConnectResultHandler(address, 0);
            // Connects with an empty config and neither flag set, so no start is sent.
            GattClient.requestConnect(connection, address, GattUuids.emptyConfig(), false, false,
                    handler, 8);
        }
    }

    /**
     * Both the enabled flag and the end-AA option must be on; false before appContext is set.
     */
    public static boolean shouldEndAaOnDisconnect() {
        if (appContext == null) return false;
        SharedPreferences prefs = appContext.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_HU_ESP32_ENABLED, false)
                && prefs.getBoolean(KEY_ESP32_END_AA_ON_DISCONNECT, false);
    }

    /**
     * One-shot through sessionStopped: cancels retry and probe, marks FAILED and posts the stop
     * command.
     */
    public static void giveUpRelay() {
        if (sessionStopped) return;
        sessionStopped = true;
        aaRfcommOpen = false;
        retryDeadline = 0;
        retryScheduled = false;
        mainHandler.removeCallbacks(retryRunnable);
        endAaProbeOn = false;
        probeAttempts = 0;
        mainHandler.removeCallbacks(linkProbeRunnable);
        AppLog.warn("ESP32 relay: still down after " + (ESP32_RE_DIAL_DELAY_MS / 1_000) + "s, stopping the phone session");
        setState(new Status2(ConnectionState4.FAILED, "relay link lost"));
        mainHandler.post(new CommandRunnable(5));
    }

    public static final void onRelayMessage(Esp32RelayManager manager, RelayFrame frame) {
        // 36 / 37: the phone's AA RFCOMM channel opened / closed.
        int type = frame.type;
        // Updated before the pairing check, so a frame with one of these types is also forwarded
        // below.
        if (type == 36) {
            aaRfcommOpenVolatile = true;
        } else if (type == 37) {
            aaRfcommOpenVolatile = false;
        }
        if (state.phase == ConnectionState4.PAIRING) {
            byte[] payload = frame.payload;
            // Type 34 confirms with a payload of at least 6 bytes; type 39 needs at least 2 bytes
            // and bit 0 of byte 1, so a second byte of 0x03 confirms and 0x02 does not.
            boolean confirmed = type == 34
                    ? payload.length >= 6
                    : type == 39 && payload.length >= 2 && (payload[1] & 1) != 0;
            if (confirmed) {
                Context context = appContext;
                String address = null;
                if (context != null) {
                    address = getRelayAddress(context);
                }
                if (address == null) {
                    // Falls back to the detail text of the current state when no address can be
                    // read.
                    address = state.detail;
                }
                AppLog.info("ESP32 relay: phone pairing confirmed \u2014 link ready");
                pairingWindowOpen = false;
                setState(new Status2(ConnectionState4.READY, address));
            }
        }
        // Every frame reaches the sink after the state handling, confirmation frames included.
        Function1 sink = messageSink;
        if (sink != null) {
            sink.invoke(frame);
        }
    }

    /**
     * Handles a lost relay link: keeps retrying for 10 s, then stops the
     * phone session. Returns whether the loss was taken over here.
     */
    public static boolean handleLinkLoss() {
        if (!sessionStopped) {
            Context context = appContext;
            if (context != null && getRelayAddress(context) != null) {
                aaRfcommOpen = true;
                long now = SystemClock.elapsedRealtime();
                long deadline = retryDeadline;
                if (deadline != 0 && now >= deadline) {
                    giveUpRelay();
                    return true;
                }
                if (deadline == 0) {
                    retryDeadline = now + ESP32_RE_DIAL_DELAY_MS;
                    AppLog.warn("ESP32 relay: link lost, retrying for 10s");
                }
                if (!retryScheduled && retryDeadline != 0) {
                    retryScheduled = true;
                    mainHandler.postDelayed(retryRunnable, 2_000);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns quietly during pairing, for an incomplete config, or while projection is up or AA is
     * live; otherwise it may schedule a snapshot and send a start.
     */
    public final void requestStart(Context context, ConnectionConfig config, boolean force) {
        Context applicationContext = context.getApplicationContext();
        String address = getRelayAddress(applicationContext);
        if (address == null) {
            setState(new Status2(ConnectionState4.IDLE, ""));
            return;
        }
        if (!pairingWindowOpen && state.phase != ConnectionState4.PAIRING && config.isComplete()) {
            lastWifiInfo = config;
            appContext = applicationContext;
            if (!projectionUp && !isAaConnected(applicationContext)) {
                // A wake that brought no projection within 15 s no longer holds back a start.
                if (readyForWake && projectionChanged && !projectionUp && wakeStartedAt != 0
                        && SystemClock.elapsedRealtime() - wakeStartedAt >= 15_000) {
                    projectionChanged = false;
                    startPending = false;
                }
                if (readyForWake && !projectionUp && !projectionChanged && !snapshotRequested) {
                    snapshotRequested = true;
                    mainHandler.postDelayed(snapshotRunnable, 1_000);
                }
                // The five fields are joined with "|", so a change in any of them gives a new key
                // and a new start.
                String key = CollectionsKt.joinToString(java.util.Arrays.asList(new String[]{
                        address, config.ssid, config.bssid, config.ipAddress, String.valueOf(config.port)}), "|", "", "", -1, "...", null);
                boolean up = projectionUp;
                ConnectionState4 ready = ConnectionState4.READY;
                ConnectionState4 connecting = ConnectionState4.CONNECTING;
                // A repeated key while projection is changing or a snapshot is pending, with no
                // link loss and the link READY or CONNECTING, means the last start is still under
                // way; the first repeat is logged and marked pending.
                if (!up && (projectionChanged || snapshotRequested) && !aaRfcommOpen
                        && key.equals(lastWifiSnapshotKey)) {
                    ConnectionState4 phase = state.phase;
                    if (phase == ready || phase == connecting) {
                        if (!startPending) {
                            startPending = true;
                            AppLog.debug("ESP32 relay: previous start is still on the way to the phone");
                            return;
                        }
                        return;
                    }
                }
                // A new key always sends. The same key never sends while CONNECTING, sends while
                // READY only when forced, and sends in IDLE or FAILED.
                if ((!key.equals(lastWifiSnapshotKey) || state.phase != connecting)
                        && (force || !key.equals(lastWifiSnapshotKey) || state.phase != ready)) {
                    lastWifiSnapshotKey = key;
                    startPending = false;
                    if (!keepPairingOnRestart) {
                        sessionStopped = false;
                    }
                    setState(new Status2(connecting, ""));
                    // The snapshot goes out with start true.
                    sendWifiSnapshot(applicationContext, config, true);
                }
            }
        }
    }

    public final void refreshWifiSnapshot(Context context, boolean force) {
        Context applicationContext = context.getApplicationContext();
        if (getRelayAddress(applicationContext) != null
                && (!pairingWindowOpen && state.phase != ConnectionState4.PAIRING)) {
            long now = SystemClock.elapsedRealtime();
            ConnectionConfig usable = null;
            String passphrase = null;
            // Forced or 5 s since the last scan: scan again. Otherwise the cached config is reused
            // below.
            if (force || now - lastScanTime >= 5_000) {
                lastScanTime = now;
                SnapshotCallback callback = new SnapshotCallback(applicationContext, force, 2);
                Context p2pContext = applicationContext.getApplicationContext();
                WifiP2pManager manager = WifiDirect.getManager(p2pContext);
                WifiP2pManager.Channel channel;
                // The Wi-Fi Direct channel is created once under the lock and shared through
                // WifiDirect.channel.
                synchronized (WifiDirect.lock) {
                    channel = WifiDirect.channel;
                    if (channel == null) {
                        WifiP2pManager channelManager = WifiDirect.getManager(p2pContext);
                        if (channelManager == null) {
                            channel = null;
                        } else {
                            channel = channelManager.initialize(p2pContext, Looper.getMainLooper(),
                                    () -> WifiDirect.channel = null);
                            WifiDirect.channel = channel;
                        }
                    }
                }
                if (manager != null && channel != null) {
                    // Group info arrives asynchronously and goes to the callback, so this path
                    // returns at once.
                    manager.requestGroupInfo(channel,
                            new GroupInfoListener(manager, channel, callback, applicationContext));
                    return;
                }
                // No Wi-Fi Direct group: fall back to the current Wi-Fi network.
                WifiNetwork network = WifiNetwork.current(applicationContext);
                String ssid;
                if (network != null) {
                    ssid = network.ssid;
                } else {
                    ssid = null;
                }
                if (ssid == null) {
                    // Missing network values become empty strings, so the config is built without
                    // nulls.
                    ssid = "";
                }
                String ipAddress;
                if (network != null) {
                    ipAddress = network.ipAddress;
                } else {
                    ipAddress = null;
                }
                if (ipAddress == null) {
                    ipAddress = "";
                }
                if (network != null) {
                    passphrase = network.passphrase;
                }
                String key = passphrase == null ? "" : passphrase;
                // This fallback calls the callback directly, with an empty third field and an
                // empty passphrase when none is known.
                callback.onSnapshot(new ConnectionConfig(ssid, ipAddress, "", key));
                return;
            }
            ConnectionConfig last = lastWifiInfo;
            if (last != null) {
                if (last.isComplete()) {
                    usable = last;
                }
                // The cached config restarts only when complete and when neither a projection
                // change nor a snapshot is pending.
                if (usable != null && (!projectionChanged && !snapshotRequested)) {
                    requestStart(applicationContext, usable, false);
                    return;
                }
            }
        }
    }

    /**
     * The config is stamped in whole seconds; the fifth requestConnect argument is true only while
     * projection is up and start is false.
     */
    public final void sendWifiSnapshot(Context context, ConnectionConfig config, boolean start) {
        String address = getRelayAddress(context);
        if (address != null) {
            AppLog.info("ESP32 relay: sending Wi-Fi snapshot " + config.ssid + ' ' + config.ipAddress
                    + ':' + config.port + " to " + address + (start ? "" : " without a new start"));
            GattClient connection = getConnection(context);
            if (connection != null) {
                GattClient.requestConnect(connection, address,
                        ConnectionConfig.withTimestamp(config, System.currentTimeMillis() / 1000L),
                        start, projectionUp && !start, new ConnectResultHandler(address, 2), 16);
            }
        }
    }

    /**
     * Uses the address given by the caller and always asks for a start.
     */
    public final void sendWake(Context context, String address, ConnectionConfig config) {
        GattClient connection = getConnection(context);
        if (connection != null) {
            GattClient.requestConnect(connection, address,
                    ConnectionConfig.withTimestamp(config, System.currentTimeMillis() / 1000L),
                    true, false, new ConnectResultHandler(address, 1), 16);
        }
    }

    public final void wakeAa(Context context) {
        Context applicationContext;
        // Falls back to the remembered context; with neither it returns.
        if (context == null || (applicationContext = context.getApplicationContext()) == null) {
            applicationContext = appContext;
            if (applicationContext == null) {
                return;
            }
        }
        String address = getRelayAddress(applicationContext);
        if (address != null) {
            appContext = applicationContext;
            if (!projectionUp && !isAaConnected(applicationContext)) {
                ConnectionConfig config = lastWifiInfo;
                if (config == null) {
                    // Without a snapshot an empty config is sent, which is incomplete and so
                    // always goes through the cooldown.
                    config = GattUuids.emptyConfig();
                }
                boolean complete = config.isComplete();
                String skipReason = getSkipReason(complete);
                if (skipReason != null) {
                    AppLog.debug("ESP32 relay: AA wake skipped \u2014 " + skipReason);
                    return;
                }
                // Records the wake: wakeStartedAt drives the 15 s expiry in requestStart,
                // cooldownStart the 3 s cooldown.
                readyForWake = true;
                long now = SystemClock.elapsedRealtime();
                startPending = false;
                wakeStartedAt = now;
                cooldownStart = now;
                wakeOnHfp = complete;
                // A complete wake holds back requestStart's snapshot path until projection comes
                // up or 15 s pass.
                if (complete) {
                    projectionChanged = true;
                    mainHandler.removeCallbacks(snapshotRunnable);
                    snapshotRequested = false;
                }
                AppLog.info(new StringBuilder("ESP32 relay: intentional AA wake (HFP) to ").append(address)
                        .append(complete ? "" : " (early, waiting for Wi-Fi snapshot)").toString());
                ConnectionState4 phase = state.phase;
                // A READY or CONNECTING link keeps its phase; only IDLE, FAILED or PAIRING is set
                // to CONNECTING.
                if (phase != ConnectionState4.READY && phase != ConnectionState4.CONNECTING) {
                    setState(new Status2(ConnectionState4.CONNECTING, ""));
                }
                sendWake(applicationContext, address, config);
            }
        }
    }
}
