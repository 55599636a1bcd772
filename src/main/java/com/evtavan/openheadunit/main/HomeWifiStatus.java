/*
 * Keeps a Car WiFi status line current by listening to WiFi broadcasts and, from Lollipop on, a
 * WiFi network callback, and turning each event into a main-thread recompose through onChanged.
 * Every facts() call rebuilds its snapshot from WifiManager and ConnectivityManager and hands it
 * to HomeWifiStatusPolicy. Three timed jobs share one main-looper Handler: the scan timeout that
 * clears the scanning flag, the hotspot wait with its rescans and deadline, and the auto-scan loop
 * whose period the policy chooses. start registers the listeners once, and stop removes them and
 * cancels every timer without firing any wait callback.
 */
package com.evtavan.openheadunit.main;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import unnamed.CoroutineUtil;
import unnamed.HotspotCheck;
import java.util.List;

import unnamed.LogUtils;
import unnamed.Log4;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Runs the Car WiFi status line and its repairs: the scan request and the hotspot wait live here.
 * The evaluation itself is {@link HomeWifiStatusPolicy}; this class reads the facts and only executes
 * what the verdict calls for.
 *
 * A scan that never gets a results broadcast is ended by a timeout, so the screen does not sit on its
 * "Searching..." spinner forever.
 *
 * onChanged runs on the main thread and means "the facts changed - recompose the line".
 */
public final class HomeWifiStatus {

    /**
     * After 10 s with no results broadcast, scanTimeout clears scanning and repaints the line.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000L;
    /**
     * The first rescan comes 35 s after the wait starts and the next would come at 70 s, so the 60
     * s timeout cancels the wait after exactly one rescan.
     */
    private static final long WAIT_RESCAN_MS = 35_000L;
    private static final long WAIT_TIMEOUT_MS = 60_000L;

    public static final Companion Companion = new Companion(null);

    /**
     * STARTED only when startScan returned true; REFUSED when there is no WifiManager or startScan
     * returned false or threw; WIFI_OFF when WiFi is disabled, checked before any scan is tried.
     */
    public enum ScanRequest {
        STARTED,
        REFUSED,
        WIFI_OFF;

        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return ENTRIES;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    private final Function0 onChanged;
    private final Context appContext;
    private final Handler handler;
    /**
     * wifi and cm are null when the system service is missing or of another type, so every use
     * checks them first.
     */
    private final WifiManager wifi;
    private final ConnectivityManager cm;

    /**
     * A non-null receiver marks the listeners as registered, which makes a second start a no-op.
     */
    private BroadcastReceiver receiver;
    /**
     * Set only when registration succeeded, so stop unregisters only a callback that was really
     * registered.
     */
    private ConnectivityManager.NetworkCallback callback;

    /**
     * True from a started scan until its results broadcast, its timeout, or stop.
     */
    private boolean scanning;
    private final Runnable scanTimeout;

    /**
     * A non-null waitJoined means a hotspot wait is active; waitTimedOut always belongs to the
     * same wait and is cleared with it.
     */
    private Function0 waitJoined;
    private Function0 waitTimedOut;
    private final Runnable waitRescan;
    private final Runnable waitTimeout;

    /**
     * While allowed, the scan is repeated on its own. The delay comes from HomeWifiStatusPolicy and
     * depends on how long WiFi has gone without a connection.
     */
    private Function0 autoScanAllowed;
    /**
     * Elapsed-realtime moment of the auto-scan start or of the last tick that saw WiFi connected;
     * ticks measure the time without a connection from here.
     */
    private long autoScanSince;
    private final Runnable autoScanTick;

    public HomeWifiStatus(Context context, Function0 onChanged) {
        this.onChanged = onChanged;
        this.appContext = context.getApplicationContext();
        // All timers and changed() post to this main-looper handler, so onChanged and the wait
        // callbacks run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        Object wifiService = appContext.getSystemService(Context.WIFI_SERVICE);
        this.wifi = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        Object connectivityService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.cm = connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;

        // Notifies only when still scanning; a results broadcast already cleared the flag and
        // removed this timeout.
        this.scanTimeout = () -> {
            if (scanning) {
                scanning = false;
                this.onChanged.invoke();
            }
        };
        // An anonymous class rather than a lambda so it can repost itself through this; it stops
        // rescheduling once the wait has been cleared.
        this.waitRescan = new Runnable() {
            @Override
            public void run() {
                if (waitJoined == null) return;
                requestScan();
                handler.postDelayed(this, WAIT_RESCAN_MS);
            }
        };
        // timedOut is captured before clearWait nulls it, and the wait is cleared before the
        // callback runs, so a new wait started inside timedOut is not wiped afterwards.
        this.waitTimeout = () -> {
            Function0 timedOut = waitTimedOut;
            clearWait();
            if (timedOut != null) {
                timedOut.invoke();
            }
            this.onChanged.invoke();
        };
        this.autoScanTick = new Runnable() {
            @Override
            public void run() {
                // Once stopAutoScan nulls the supplier, the tick ends without reposting itself.
                Function0 allowed = autoScanAllowed;
                if (allowed == null) return;
                long now = SystemClock.elapsedRealtime();
                // While connected the start moves to now, so sinceMs is 0; disconnected for 90 s,
                // sinceMs is 90000 and that reaches autoScanDelayMs.
                if (facts().getConnected()) autoScanSince = now;
                long sinceMs = now - autoScanSince;
                // The hotspot wait does its own rescan.
                if (waitJoined == null && (Boolean) allowed.invoke()) requestScan();
                // The next tick is always scheduled, even when this one requested no scan, so
                // allowed is asked again later.
                handler.postDelayed(this, HomeWifiStatusPolicy.INSTANCE.autoScanDelayMs(sinceMs));
            }
        };
    }

    /** The facts are read from scratch on every call. */
    @SuppressLint("MissingPermission")
    public final HomeWifiStatusPolicy.Facts facts() {
        // An exception from WifiManager counts as WiFi disabled.
        boolean enabled = false;
        try {
            if (wifi != null && wifi.isWifiEnabled()) {
                enabled = true;
            }
        } catch (Exception e) {}
        boolean connected = isWifiConnected();
        WifiInfo connectionInfo = null;
        // Connection info is read only when connected; otherwise SSID, frequency and RSSI are all
        // null.
        if (connected) {
            try {
                if (wifi != null) {
                    connectionInfo = wifi.getConnectionInfo();
                }
            } catch (Exception e) {
                connectionInfo = null;
            }
        }
        // An effectively final copy, needed so the frequency lambda can capture it.
        final WifiInfo info = connectionInfo;
        return new HomeWifiStatusPolicy.Facts(
                enabled,
                connected,
                info != null ? info.getSSID() : null,
                // The frequency is read lazily so the policy can skip it on systems without it.
                HomeWifiStatusPolicy.INSTANCE.frequencyMhz(Build.VERSION.SDK_INT,
                        () -> info != null ? info.getFrequency() : null),
                info != null ? Integer.valueOf(info.getRssi()) : null);
    }

    /** Whether any network with the WiFi transport is connected. */
    @SuppressLint("MissingPermission")
    private boolean isWifiConnected() {
        ConnectivityManager mgr = cm;
        if (mgr == null) return false;
        try {
            // From API 23 every network is checked and the first one with the WiFi transport
            // decides; no WiFi network means false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (Network network : mgr.getAllNetworks()) {
                    NetworkCapabilities caps = mgr.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                }
                return false;
            }
            // Older systems fall back to the legacy WiFi NetworkInfo; any exception in either
            // branch yields false.
            NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    public final void start() {
        // Already started: the receiver and callback stay registered once.
        if (receiver != null) return;

        BroadcastReceiver rx = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A results broadcast ends the running scan; every broadcast repaints the line.
                if (java.util.Objects.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && scanning) {
                    scanning = false;
                    handler.removeCallbacks(scanTimeout);
                }
                changed();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ContextCompat.registerReceiver(appContext, rx, filter, null, null, 2);
        // Stored only after registration, so stop has something to unregister.
        receiver = rx;

        // The callback supplements the broadcasts; available, changed and lost networks all just
        // recompose through changed().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cm != null) {
            ConnectivityManager.NetworkCallback cb = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    changed();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                    changed();
                }

                @Override
                public void onLost(Network network) {
                    changed();
                }
            };
            try {
                cm.registerNetworkCallback(
                        new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), cb);
                callback = cb;
            } catch (Exception e) {
                // On failure callback stays null and the line still updates from the broadcasts.
                LogUtils.logWarningException(e, new StringBuilder("HomeWifiStatus: no network callback, broadcasts only: "));
            }
        }
    }

    public final void stop() {
        BroadcastReceiver rx = receiver;
        if (rx != null) {
            try {
                // Unregister errors are ignored and the fields are nulled anyway, so start can
                // register afresh later.
                appContext.unregisterReceiver(rx);
            } catch (Exception e) {}
        }
        receiver = null;
        ConnectivityManager.NetworkCallback cb = callback;
        if (cb != null) {
            try {
                if (cm != null) {
                    cm.unregisterNetworkCallback(cb);
                }
            } catch (Exception e) {}
        }
        callback = null;
        // The scan timeout is cancelled and scanning cleared without an onChanged call.
        handler.removeCallbacks(scanTimeout);
        scanning = false;
        // A running wait ends here without its timedOut callback.
        clearWait();
        stopAutoScan();
    }

    /** Recomposes the line on the main thread; a hotspot wait whose hotspot has been joined ends first. */
    private boolean changed() {
        // Always posted, even when already on the main thread; the post result is returned but
        // callers ignore it.
        return handler.post(() -> {
            // Facts are read here only while a wait is active; joined is captured before clearWait
            // so the callback runs after the wait is gone.
            if (waitJoined != null && HomeWifiStatusPolicy.INSTANCE.waitJoined(facts())) {
                Function0 joined = waitJoined;
                clearWait();
                if (joined != null) {
                    joined.invoke();
                }
            }
            onChanged.invoke();
        });
    }

    /**
     * Asks to turn WiFi on. Below Android 10 the app tries to switch it on by itself; from Android 10 on,
     * or when that fails, the WiFi panel or settings screen is opened instead.
     */
    @SuppressLint("MissingPermission")
    public final void askToTurnWifiOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                // setWifiEnabled returning true ends here; false or an exception falls through to
                // the screen.
                if (wifi != null && wifi.setWifiEnabled(true)) return;
            } catch (Exception e) {}
        }
        // Below Android 10 this passes false, so the plain WiFi settings screen opens.
        openWifiScreen(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /** Opens the WiFi panel (Android 10+) or the WiFi settings; a panel that fails falls back to the settings. */
    private void openWifiScreen(boolean panel) {
        String action;
        // The SDK check keeps the panel action away from systems older than Android 10 even when a
        // panel is asked for.
        if (panel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action = "android.settings.panel.action.WIFI";
        } else {
            action = "android.settings.WIFI_SETTINGS";
        }
        try {
            appContext.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            LogUtils.logWarningException(e, new StringBuilder("HomeWifiStatus: cannot open the WiFi screen (").append(action).append("): "));
            // The fallback runs at most once, because the retry passes false.
            if (panel) {
                openWifiScreen(false);
            }
        }
    }

    public final boolean isScanning() {
        return scanning;
    }

    public final boolean isWaitingForHotspot() {
        return waitJoined != null;
    }

    /** Asks for a WiFi scan and reports whether it started. */
    @SuppressLint("MissingPermission")
    public final ScanRequest requestScan() {
        WifiManager mgr = wifi;
        if (mgr == null) return ScanRequest.REFUSED;
        if (!mgr.isWifiEnabled()) return ScanRequest.WIFI_OFF;
        boolean ok;
        try {
            ok = mgr.startScan();
        } catch (Exception e) {
            LogUtils.logWarningException(e, new StringBuilder("HomeWifiStatus: scan refused: "));
            ok = false;
        }
        Log4.i("HomeWifiStatus: WiFi scan " + (ok ? "requested" : "refused (throttled)") + " from the home");
        if (ok) {
            scanning = true;
            // Removing first restarts the 10 s window for a repeated scan instead of leaving an
            // earlier timeout to end it sooner.
            handler.removeCallbacks(scanTimeout);
            handler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
            // Also lets a hotspot wait notice an already joined hotspot.
            changed();   // "Searching..." right now, not on the next broadcast
            return ScanRequest.STARTED;
        }
        return ScanRequest.REFUSED;
    }

    /**
     * From now on a scan is requested on its own, though never while allowed returns false.
     * A second call replaces the first.
     */
    public final void startAutoScan(Function0 allowed) {
        // Drops the previous supplier and any pending tick, so only one tick loop runs.
        stopAutoScan();
        autoScanAllowed = allowed;
        autoScanSince = SystemClock.elapsedRealtime();
        // The first tick runs at once rather than after a delay, so a scan starts right away when
        // allowed.
        handler.post(autoScanTick);
    }

    private void stopAutoScan() {
        autoScanAllowed = null;
        handler.removeCallbacks(autoScanTick);
    }

    /** Is the unit's own hotspot already up? A read failure counts as not up. */
    public final boolean unitHotspotUp() {
        try {
            // Any exception from HotspotCheck yields false.
            return HotspotCheck.isHotspotUp(appContext);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Waits for the unit's hotspot: rescans every 35 seconds, re-checks on every change and calls joined
     * once it is joined, or timedOut after a minute. Both run on the main thread; only one wait runs at a time.
     */
    public final void waitForHotspot(boolean scanFirst, Function0 joined, Function0 timedOut) {
        // An earlier wait is dropped silently: its timers are cancelled and its timedOut is not
        // called.
        clearWait();
        waitJoined = joined;
        waitTimedOut = timedOut;
        // A refused or WiFi-off scan does not stop the wait; rescans and the deadline are
        // scheduled regardless.
        if (scanFirst) requestScan();
        handler.postDelayed(waitRescan, WAIT_RESCAN_MS);
        handler.postDelayed(waitTimeout, WAIT_TIMEOUT_MS);
        // Repaints the line as waiting right away and lets changed() end the wait at once if the
        // hotspot is already joined.
        changed();
    }

    /** A wait aborted from the screen: no timeout callback, the line just recomposes. */
    public final void cancelWait() {
        // Without an active wait nothing happens, not even a repaint.
        if (waitJoined == null) return;
        clearWait();
        onChanged.invoke();
    }

    /**
     * Both timers are removed along with the suppliers, so a cleared wait can neither rescan nor
     * time out later.
     */
    private void clearWait() {
        waitJoined = null;
        waitTimedOut = null;
        handler.removeCallbacks(waitRescan);
        handler.removeCallbacks(waitTimeout);
    }
}
