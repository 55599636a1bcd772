/*
 * Hosts this unit's Wi-Fi Direct group for wireless Android Auto: it binds a P2P channel, creates
 * (or re-creates) the group, reads its network name and passphrase when group info arrives and
 * hands them, with the group owner's address, to the registered transport listener on a
 * credential-delivery thread. Its public fields are the shared state that the P2P callbacks, the
 * broadcast receiver and the watchdog tasks read and write; every request carries a token, and an
 * answer whose token is no longer current is stale and dropped.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.jvm.functions.Function0;

public class WifiDirectManager implements WifiP2pManager.ConnectionInfoListener, WifiP2pManager.GroupInfoListener {

    /** Managers alive in this process; the P2P tasks look them up here. */
    public static final List LISTENERS = new CopyOnWriteArrayList();
    /** Operating channels (MHz) offered for a banded group, the 5 GHz ones first. */
    public static final List channelList = Collections.unmodifiableList(java.util.Arrays.asList(5180, 5200, 5220, 5240, 5745, 2412, 2437, 2462));
    /** Peers seen by the last discovery. */
    public static final List devices = new CopyOnWriteArrayList();
    /** Guards teardown, the record of the last time this unit let its kept group go. */
    public static final Object STATE_LOCK = new Object();
    public static P2pTeardown teardown;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WifiP2pManager p2pManager;
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public TransportListener callback;
    public WifiP2pInfo connectionInfo;
    public WifiP2pGroup group;

    // Tokens: a callback carrying an older value than these is stale.
    public int requestId;
    public int activeRequest; // requestId as a persistent-group purge reads it (WifiDirectTask3)
    public int groupGeneration;
    public int groupInfoRequestToken;
    public int groupInfoRetryToken;
    public int cooldownToken;

    public boolean started, startPending, connected, groupInfoReceived, groupActive, groupCreated;
    public boolean creating, creatingGroup, recreating, recreatingGroup, restartPending, coolingDown;
    public boolean phoneJoined, groupHadSession, recovering, bringUpActive, namedGroupRefused;
    /** The group is the native AA quiet host's (WifiDirectGroupListener handles its creates). */
    public boolean nativeHost;
    public boolean channelRequested, channelAvailable, channelRequestTimedOut;
    /** Set while discovery is held to the group's operating channel; cleared when that restriction is released. */
    public boolean channelRestricted;
    public volatile boolean bluetoothHandshakeInFlight;
    public int groupRetries, retryCount, groupCreateCount, recoveryAttempts, stage, channelIndex;
    public int connectionChangeRepeats, stateChangeCount, unrequestedStateChanges;
    public int repeatLimit = 5;
    public long repeatWindowMs = 1500L;
    public long groupStartTime, clientConnectTime, startedAt, groupRequestedAt, groupAcceptedAt;
    public long groupCreateStamp, retryStamp, lastConnectionChangeAt, lastOwnRequestAt;
    public long stateWindowStart, externalCyclingDetectedAt, lastCyclingWarningAt;
    public String networkName, passphrase, groupNetworkName, localDeviceAddress;
    public String bandStatus = "";
    public GroupCreateMode groupMode;
    public Object pendingRecreate;
    public final Object timestampLock = new Object();
    public final List p2pDisabledTimestamps = new ArrayList();
    public Function0 sessionConnectedCheck, sessionActiveCheck, handshakeInFlightCheck, ignoredWakePokes;
    public boolean wppEndpointAdvertised;

    /** Re-reads the group while one is being formed. */
    public final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            requestGroupInfo();
        }
    };
    /** Asks for the group again after a refresh had to wait. */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh(groupGeneration);
        }
    };

    public WifiDirectManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LISTENERS.add(this);
    }

    /**
     * Registers this manager's receiver (ConnectionEventReceiver kind 1) for Wi-Fi coming on and
     * the P2P connection, this-device and state broadcasts; the receiver, for unregistering.
     */
    public android.content.BroadcastReceiver registerReceiver() {
        android.content.IntentFilter filter = new android.content.IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        ConnectionEventReceiver receiver = new ConnectionEventReceiver(this, 1);
        androidx.core.content.ContextCompat.registerReceiver(context, receiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
        return receiver;
    }

    /** Binds the P2P channel, then creates the group if none is up. */
    public void startGroup() {
        if (!LISTENERS.contains(this)) {
            LISTENERS.add(this);
        }
        started = true;
        groupRetries = 0;
        startPending = true;
        bindChannel(this, null);
        ensureGroup();
    }

    public void startVisibility() {
        startGroup();
    }

    public void startNativeQuietHost() {
        nativeHost = true;
        startGroup();
    }

    public static void bindChannel(WifiDirectManager manager, WifiP2pManager.Channel channel) {
        if (manager.p2pManager == null) {
            manager.p2pManager = (WifiP2pManager) manager.context.getSystemService(Context.WIFI_P2P_SERVICE);
            manager.manager = manager.p2pManager;
        }
        if (channel != null) {
            manager.channel = channel;
        } else if (manager.channel == null && manager.p2pManager != null) {
            manager.channel = manager.p2pManager.initialize(manager.context, Looper.getMainLooper(), null);
        }
    }

    public static void onWifiEnabled(WifiDirectManager manager) {
        if (manager.started && !manager.groupActive) {
            manager.ensureGroup();
        }
    }

    /** Creates the group unless one is already up (the answer arrives in onGroupInfoAvailable). */
    public void ensureGroup() {
        if (p2pManager == null || channel == null) {
            bindChannel(this, null);
        }
        if (p2pManager != null && channel != null) {
            p2pManager.requestGroupInfo(channel, new GroupInfoCallback(this, requestId, 1));
        }
    }

    public void createNetwork() {
        activeRequest = ++requestId;
        startGroup();
    }

    public void createGroup() {
        createGroup(0);
    }

    public void createGroup(int attempt) {
        if (p2pManager == null || channel == null) {
            bindChannel(this, null);
        }
        if (p2pManager == null || channel == null) {
            reportGroupFailure("Wi-Fi Direct is not available on this unit");
            return;
        }
        createGroup(p2pManager, channel, attempt, "standard");
    }

    public void createGroup(WifiP2pManager p2p, WifiP2pManager.Channel ch, int attempt, String name) {
        if (nativeHost) {
            createNativeGroup(p2p, ch, attempt, name);
            return;
        }
        markCreating();
        GroupCreateListener listener = new GroupCreateListener(this, requestId, p2p, ch, name, 0, WifiBand.GHZ_2_4, 0, null, attempt);
        if (Build.VERSION.SDK_INT >= 29) {
            p2p.createGroup(ch, groupConfig(WifiP2pConfig.GROUP_OWNER_BAND_2GHZ), listener);
        } else {
            p2p.createGroup(ch, listener);
        }
    }

    /**
     * A create's config (API 29 on): the group's DIRECT-xx name and password (DirectWifiUtil), kept
     * from the last group and made anew once a rebuild forgot them, on the given band.
     */
    private WifiP2pConfig groupConfig(int band) {
        if (networkName == null || !DirectWifiUtil.isValidDirectName(networkName)) {
            networkName = DirectWifiUtil.buildDirectSsid(DirectWifiUtil.randomPrefix(kotlin.random.Random.Default),
                    com.evtavan.openheadunit.aap.AapService.localDeviceName.getValue());
        }
        if (passphrase == null || !DirectWifiUtil.isValidPassword(passphrase)) {
            passphrase = DirectWifiUtil.randomPassword(kotlin.random.Random.Default);
        }
        return new WifiP2pConfig.Builder().setNetworkName(networkName).setPassphrase(passphrase).setGroupOperatingBand(band).build();
    }

    /** The platform's own persistent profile: a create without a config. */
    public void createFrameworkProfileGroup(WifiP2pManager p2p, WifiP2pManager.Channel ch, int attempt, String name) {
        markCreating();
        p2p.createGroup(ch, new WifiDirectGroupListener(this, requestId, p2p, ch, name, attempt, 1));
    }

    /** The native AA group: a named create with no band request; its listener falls back to the profile. */
    public void createNativeGroup(WifiP2pManager p2p, WifiP2pManager.Channel ch, int attempt, String name) {
        markCreating();
        WifiDirectGroupListener listener = new WifiDirectGroupListener(this, requestId, p2p, ch, name, attempt, 0);
        if (Build.VERSION.SDK_INT >= 29) {
            p2p.createGroup(ch, groupConfig(WifiP2pConfig.GROUP_OWNER_BAND_AUTO), listener);
        } else {
            p2p.createGroup(ch, listener);
        }
    }

    private void markCreating() {
        creating = true;
        creatingGroup = true;
        bringUpActive = true;
        groupRequestedAt = SystemClock.elapsedRealtime();
        groupCreateStamp = groupRequestedAt;
        lastOwnRequestAt = groupRequestedAt;
    }

    public void runAttempt(WifiP2pManager p2p, WifiP2pManager.Channel ch, int attempt, String name) {
        if (attempt > 3) {
            reportGroupFailure("createGroup kept failing after " + attempt + " attempts");
            return;
        }
        createGroup(p2p, ch, attempt, name);
    }

    public void connect(WifiP2pManager p2p, WifiP2pManager.Channel ch, int attempt, String name) {
        runAttempt(p2p, ch, attempt, name);
    }

    public void startAttempt(int attempt) {
        createGroup(attempt);
    }

    /** A refused create: busy and early attempts are retried, the rest reported to the listener. */
    public void onGroupCreateFailed(WifiP2pManager p2p, WifiP2pManager.Channel ch, int mode, GroupCallback listener, int attempt,
            int fiveGhzRequested, String name, int reason, String error, Object unused) {
        Log4.warn("WifiDirectManager: " + name + " createGroup failed (" + error + ").");
        clearPendingCreate();
        if (isBusyReason(reason) && attempt < 3) {
            handler.postDelayed(new WifiP2pRetryTask(this, p2p, ch, attempt, name, 0), 2000L);
            return;
        }
        reportGroupFailure(error);
        if (listener != null) {
            listener.onGroupFailed(error);
        }
    }

    public void continueAttempt(int attempt) {
        if (!groupActive) {
            createGroup(attempt);
        }
    }

    public void retry(int attempt) {
        handler.postDelayed(new WifiDirectTask(this, attempt, 4), 2000L);
    }

    /** Schedules one more create for this attempt; false once the attempts are used up. */
    public boolean scheduleRetry(int attempt, String what) {
        if (attempt >= 3) {
            Log4.warn("WifiDirectManager: giving up on " + what + " after " + (attempt + 1) + " attempts.");
            return false;
        }
        retryCount++;
        handler.postDelayed(new WifiDirectTask(this, attempt, 4), 2000L);
        return true;
    }

    public void fallbackRecreate(int attempt) {
        createGroup(attempt);
    }

    public void resetThenRetry(WifiP2pManager p2p, WifiP2pManager.Channel ch, Function0 reset, Function0 retry) {
        reset.invoke();
        handler.postDelayed(() -> retry.invoke(), 2000L);
    }

    public static void connectToPeer(WifiP2pManager.Channel channel, long delay, String deviceAddress, boolean force) {
        for (Object o : LISTENERS) {
            WifiDirectManager m = (WifiDirectManager) o;
            if (m.channel != channel || m.p2pManager == null) continue;
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = deviceAddress;
            m.handler.postDelayed(() -> m.p2pManager.connect(channel, config, null), force ? 0L : delay);
        }
    }

    /** Group created: the group is read next (GroupCreateListener asks for it). */
    public void onGroupCreated() {
        creating = false;
        creatingGroup = false;
        groupCreated = true;
        groupAcceptedAt = SystemClock.elapsedRealtime();
        groupGeneration++;
    }

    public static void onGroupCreated(WifiDirectManager m, WifiP2pManager p2p, WifiP2pManager.Channel ch, String name, GroupCreateMode mode) {
        Log4.info("WifiDirectManager: " + name + " createGroup SUCCESS (" + mode + ").");
        m.onGroupCreated();
        m.groupActive = true;
        p2p.requestConnectionInfo(ch, m);
        p2p.requestGroupInfo(ch, m);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        connectionInfo = info;
        connected = info != null && info.groupFormed;
    }

    /** Reads the group's credentials and delivers them once the group owner has an address. */
    @Override
    public void onGroupInfoAvailable(WifiP2pGroup g) {
        groupInfoReceived = true;
        group = g;
        if (g == null) {
            groupActive = false;
            if (started && !creating && groupRetries++ < 3) {
                handler.postDelayed(new WifiDirectTask(this, ++groupInfoRetryToken, 2), 1000L);
            }
            return;
        }
        groupActive = true;
        groupRetries = 0;
        startPending = false;
        networkName = g.getNetworkName();
        passphrase = g.getPassphrase();
        groupNetworkName = networkName;
        ValueHolder4 iface = new ValueHolder4();
        iface.value = g.getInterface();
        ValueHolder4 bssid = new ValueHolder4();
        bssid.value = g.getOwner() != null ? g.getOwner().deviceAddress : null;
        new Thread(new CredentialDelivery(this, iface, 5, g.isGroupOwner(), groupGeneration, networkName, passphrase,
                IdentityStability.NOT_MEASURED, null, bssid), "WifiDirectCredentials").start();
    }

    public WifiP2pGroup getGroup() {
        return group;
    }

    public boolean isGroupActive() {
        return groupActive;
    }

    public void requestGroupInfo() {
        if (p2pManager != null && channel != null) {
            p2pManager.requestGroupInfo(channel, this);
        }
    }

    public void refresh(int token) {
        if (p2pManager != null && channel != null) {
            p2pManager.requestGroupInfo(channel, new WifiDirectGroupRefresher(token, this, channel, p2pManager));
        }
    }

    public void refreshState() {
        if (p2pManager != null && channel != null) {
            p2pManager.requestConnectionInfo(channel, this);
            p2pManager.requestGroupInfo(channel, this);
        }
    }

    public void beginGroupCheck() {
        groupInfoRequestToken++;
    }

    public void onGroupLost(String reason) {
        Log4.info("WifiDirectManager: group lost (" + reason + ").");
        group = null;
        groupActive = false;
        connected = false;
        phoneJoined = false;
        groupGeneration++;
        com.evtavan.openheadunit.aap.AapService.wifiDirectStatus.setValue(null);
    }

    public void removeGroup(WifiP2pManager p2p, WifiP2pManager.Channel ch) {
        onGroupLost("removed");
        p2p.removeGroup(ch, new WifiDirectActionListener(this, 1));
    }

    public void releaseKeptGroup(WifiP2pManager p2p, WifiP2pManager.Channel ch, long delay, boolean force) {
        handler.postDelayed(() -> removeGroup(p2p, ch), force ? 0L : delay);
    }

    public static void cleanupGroup(WifiDirectManager m) {
        m.creating = false;
        m.recreating = false;
        m.recreatingGroup = false;
        m.bringUpActive = false;
    }

    public void resetGroup() {
        cleanupGroup(this);
        onGroupLost("reset");
        createGroup(0);
    }

    public void rebuildGroup(String reason, boolean forget) {
        Log4.info("WifiDirectManager: rebuilding the group: " + reason);
        recoveryAttempts++;
        if (forget) {
            groupHadSession = false;
        }
        recreatingGroup = true;
        networkName = null;
        passphrase = null;
        if (p2pManager != null && channel != null) {
            // The Native AA recreate: remove, then one PersistentGroupRotation step for this session, then create.
            p2pManager.removeGroup(channel, new WifiDirectActionListener2(new PersistentGroupRotation(this, requestId,
                    new ServiceAction(true, this, p2pManager, channel, 1), ServiceContainer.from(context).settings, p2pManager, channel), this));
        } else {
            startGroup();
        }
    }

    public void recoverNativeAa(String reason, boolean force) {
        if (recovering && !force) return;
        recovering = true;
        rebuildGroup(reason, force);
        recovering = false;
    }

    public void restartGroupCreation(String reason) {
        Log4.info("WifiDirectManager: restarting the group creation (" + reason + ").");
        creating = false;
        createGroup(0);
    }

    public void restartDiscovery(int attempt) {
        if (p2pManager != null && channel != null) {
            p2pManager.discoverPeers(channel, null);
        }
    }

    public void tearDown(String reason) {
        Log4.info("WifiDirectManager: tearing down: " + reason);
        started = false;
        LISTENERS.remove(this);
        handler.removeCallbacksAndMessages(null);
        if (p2pManager != null && channel != null) {
            removeGroup(p2pManager, channel);
        }
    }

    public void rearmJoinWatchdog(Object unused) {
        handler.removeCallbacksAndMessages(JOIN_WATCHDOG);
        handler.postAtTime(new WifiWatchdogTask(this, 3), JOIN_WATCHDOG, SystemClock.uptimeMillis() + 60000L);
    }

    private static final Object JOIN_WATCHDOG = new Object();

    public void cancelJoinRecovery() {
        handler.removeCallbacksAndMessages(JOIN_WATCHDOG);
    }

    public void clearPendingCreate() {
        creating = false;
        creatingGroup = false;
    }

    public void resetTimers() {
        groupRequestedAt = 0L;
        groupAcceptedAt = 0L;
        startedAt = 0L;
    }

    public Long elapsedSinceCreate() {
        return groupRequestedAt == 0L ? null : SystemClock.elapsedRealtime() - groupRequestedAt;
    }

    public Long msSinceGroupAccepted() {
        return groupAcceptedAt == 0L ? null : SystemClock.elapsedRealtime() - groupAcceptedAt;
    }

    public void reportStatus(String status) {
        bandStatus = status;
        Log4.info("WifiDirectManager: " + status);
    }

    public void reportGroupFailure(String error) {
        Log4.error("WifiDirectManager: no group could be formed: " + error);
        SessionRecorder.stop(context, NativeAaFailure2.WIFI_DIRECT_GROUP_REFUSED);
    }

    public boolean isBusyReason(int reason) {
        return reason == WifiP2pManager.BUSY;
    }

    // A token other than the current request makes the answer stale.
    public boolean isStale(int token, String what) {
        if (token == requestId) return false;
        Log4.info("WifiDirectManager: dropping a stale answer to " + what + ".");
        return true;
    }

    public boolean isSessionStale(int token, String what) {
        return isStale(token, what);
    }

    public boolean isStaleRequest(int token, String what) {
        return token != groupGeneration && isStale(token, what);
    }

    public boolean isSuperseded(int token, String what) {
        return isStale(token, what);
    }

    public static boolean abortIfStale(int token, WifiDirectManager m, WifiP2pManager.Channel ch, WifiP2pManager p2p) {
        if (!m.isStale(token, "a group create")) return false;
        p2p.removeGroup(ch, null);
        return true;
    }

    public static boolean isSupersededAfterCreate(int token, WifiDirectManager m, WifiP2pManager.Channel ch, WifiP2pManager p2p) {
        return abortIfStale(token, m, ch, p2p);
    }

    public boolean isWppEndpointAdvertised() {
        return wppEndpointAdvertised;
    }

    public boolean needsIdentityResolution() {
        return true;
    }

    /**
     * Compares the group a phone is about to be given with the last one delivered: the same name
     * and owner address is STABLE, a new name RENAMED, the same name at another address CHANGED
     * (the listener hears of both), and the first group UNPROVEN.
     */
    public IdentityStability resolveIdentity(String ssid, String pass, String address, int generation, IdentityStability state, IdentityCallback listener) {
        String lastSsid = deliveredSsid;
        String lastAddress = deliveredAddress;
        deliveredSsid = ssid;
        deliveredAddress = address;
        IdentityStability result;
        if (lastSsid == null) {
            result = IdentityStability.UNPROVEN;
        } else if (!lastSsid.equals(ssid)) {
            result = IdentityStability.RENAMED;
        } else {
            result = java.util.Objects.equals(lastAddress, address) ? IdentityStability.STABLE : IdentityStability.CHANGED;
        }
        if (listener != null && (result == IdentityStability.RENAMED || result == IdentityStability.CHANGED)) {
            listener.onIdentityChanged(ssid, result);
        }
        return result;
    }

    private String deliveredSsid;
    private String deliveredAddress;

    public static String describeFailure(int reason, WifiDirectManager m) {
        switch (reason) {
            case WifiP2pManager.ERROR:
                return "internal error";
            case WifiP2pManager.P2P_UNSUPPORTED:
                return "P2P unsupported";
            case WifiP2pManager.BUSY:
                return "busy";
            case WifiP2pManager.NO_SERVICE_REQUESTS:
                return "no service requests";
            default:
                return "reason " + reason;
        }
    }

    public static String describeReason(int reason, WifiDirectManager m) {
        return describeFailure(reason, m);
    }

    public static void recordTimestamp(List timestamps, long now) {
        timestamps.add(now);
        while (timestamps.size() > 10) timestamps.remove(0);
    }

    /** The IPv4 address of the named interface, or of any p2p interface when name is null. */
    public static String readIpAddress(String name) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                NetworkInterface ni = all.nextElement();
                if (name != null ? !ni.getName().equals(name) : !ni.getName().startsWith("p2p")) continue;
                for (Enumeration<InetAddress> a = ni.getInetAddresses(); a.hasMoreElements(); ) {
                    InetAddress addr = a.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) return addr.getHostAddress();
                }
            }
        } catch (Exception e) {
            Log4.debug("WifiDirectManager: interfaces unreadable: " + e);
        }
        return null;
    }

    public static String findGroupInterfaceName() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                String n = all.nextElement().getName();
                if (n.startsWith("p2p-")) return n;
            }
        } catch (Exception e) {
            Log4.debug("WifiDirectManager: interfaces unreadable: " + e);
        }
        return null;
    }
}
