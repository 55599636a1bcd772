/*
 * Starts and stops a wireless CarPlay receiver. start() lets only one run proceed through
 * startingFlag: it loads certificates, asks Wi-Fi Direct for group info, polls resolveNetwork for
 * a reachable IPv4 address and picks a Bluetooth MAC. It then brings up the AirPlay server, a
 * multicast lock, the mDNS responder and, when an adapter exists, a Bluetooth listener on a daemon
 * thread. stop() closes these again and clears the flag, while endSession resets per-session
 * state, publishes idle on stateFlow and bumps sessionCounter. shouldSkipProbe reports whether the
 * background probe is held by a visible driver prompt or by a time deferral.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.io.Closeable;
import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.collections.CollectionsKt;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the wireless CarPlay receiver: Wi-Fi Direct group, AirPlay server,
 * mDNS advertiser and Bluetooth listener.
 */
public final class CarPlayWirelessManager implements Closeable {
    /**
     * The iAP2 messages this unit sends after identification (identification field 6): the
     * StartSession and the WiFiInformation.
     */
    public static final List ignoredMessageTypes = CollectionsKt.listOf(0x4301, 0x5703);
    /**
     * The iAP2 messages this unit takes from the iPhone (identification field 7): CarPlay
     * availability, the wireless CarPlay and Bluetooth transport updates, and the request for the
     * Wi-Fi information.
     */
    public static final List handledMessageTypes = CollectionsKt.listOf(0x4300, 0x4E0D, 0x4E0E, 0x5702);


    // Placeholder MAC that is never used as a real Bluetooth address.
    public static final byte[] defaultBtMac = {2, 0, 0, 0, 0, 0};
    public static final List SENT_MESSAGE_IDS = ArrayHelpers.listOf(new Integer[]{20480, 20482, 16727, 16729, 16724, 16726, 26624, 26626, 26627,
            17153, 22275});
    public static final List RECEIVED_MESSAGE_IDS = ArrayHelpers.listOf(new Integer[]{20481, 16728, 16725, 26625, 17152, 19981, 19982, 22274});

    /**
     * Application context, used for system services, preferences and storage paths, so the manager
     * does not keep the caller's context alive.
     */
    public final Context appContext;
    public final StateHolder sessionCallbacks;
    public final StateHolder audioSink;
    /**
     * Always the fixed NetworkInfoUtils.styleType1 instance, not a constructor argument.
     */
    public final NetworkInfoUtils clock;
    public final AapServiceAction isConnectedSupplier;
    public final MetricsSupplier networkPortsSupplier;
    public final MetricsSupplier flagsSupplier;
    public final AapServiceAction idleCheck;
    /**
     * Wall-clock source whose invoke() result is read as milliseconds for the probe deferral
     * deadline.
     */
    public final Function0 clockMillis;
    public final Function0 protocolSupplier;

    public final PairingStore identityStore;
    public final NetworkInfoUtils hashSource;
    public final ActionDispatcher mfiSource;
    /**
     * Set by start's compareAndSet and cleared by stop or by a failed start; while it is set,
     * further start calls return true without starting anything.
     */
    public final AtomicBoolean startingFlag;

    /**
     * Guards sessionActive and sessionStarting together, so endSession can read and clear them as
     * one step.
     */
    public final Object stateLock = new Object();

    /**
     * Volatile and read without the lock in start to decide whether an idle reconnect nudge is
     * allowed.
     */
    public volatile boolean sessionStarting;
    /**
     * Not volatile; here it is read and written only under stateLock.
     */
    public boolean sessionActive;
    public volatile String lastSessionTag;
    public volatile long lastRestartTime;

    /**
     * When non-empty, resolveNetwork announces a p2p interface with this name and groupPassphrase;
     * stop and a failed start reset both to null.
     */
    public volatile String groupNetworkName;
    public volatile String groupPassphrase;
    /**
     * Kept after start so stop and a failed start can remove the Wi-Fi Direct group on the same
     * channel.
     */
    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel p2pChannel;

    /**
     * Closed and nulled by deferBackgroundProbe, the reconnect nudge in start, endSession and
     * stop.
     */
    public CarPlayWirelessSession backgroundProbe;
    public BluetoothCarPlayServer bluetoothProbe;

    /**
     * Starts at csIdle and is set back to csIdle whenever an active session ends.
     */
    public final MutableStateFlow stateFlow;

    public final MultiRoleAdapter stateBinder;

    /**
     * Starts at 0 and goes up by one each time an active session ends.
     */
    public final MutableStateFlow sessionCounter;

    public final MultiRoleAdapter counterBinder;

    public AirPlayServer airPlayServer;

    /**
     * Default only; start replaces it with the port startServer returns, and that port is what
     * mDNS advertises.
     */
    public int airPlayPort = 7000;

    public MdnsResponder airPlayAdvertiser;

    /**
     * Non-reference-counted, so a single release frees it however often it was acquired.
     */
    public WifiManager.MulticastLock multicastLock;

    /**
     * The size of the AirPlay video stream as a ValuePair of width and height (the AirPlay
     * listener's onResize publishes it; the screen and its touch mapping read it). Starts as null
     * and is reset to null at the end of every active session.
     */
    public final MutableStateFlow selectedDevice;

    public final MultiRoleAdapter deviceBinder;

    public CarPlayWirelessManager(Context context, StateHolder sessionCallbacks, StateHolder audioSink, AapServiceAction isConnectedSupplier, MetricsSupplier networkPortsSupplier, MetricsSupplier flagsSupplier, AapServiceAction idleCheck, StateFactory protocolSupplier) {
        NetworkInfoUtils systemClock = NetworkInfoUtils.styleType1;
        CurrentTimeSupplier wallClock = CurrentTimeSupplier.INSTANCE;
        this.sessionCallbacks = sessionCallbacks;
        this.audioSink = audioSink;
        this.clock = systemClock;
        this.isConnectedSupplier = isConnectedSupplier;
        this.networkPortsSupplier = networkPortsSupplier;
        this.flagsSupplier = flagsSupplier;
        this.idleCheck = idleCheck;
        this.clockMillis = wallClock;
        this.protocolSupplier = protocolSupplier;
        Context appCtx = context.getApplicationContext();
        this.appContext = appCtx;
        boolean atLeastLollipop = Build.VERSION.SDK_INT >= 21;
        // getNoBackupFilesDir exists from API 21, so older devices fall back to the plain files
        // directory; the identity store lives under carplay/airplay in either.
        File noBackupOrFiles = atLeastLollipop ? appCtx.getNoBackupFilesDir() : appCtx.getFilesDir();
        this.identityStore = new PairingStore(new File(noBackupOrFiles, "carplay/airplay"));
        this.hashSource = new NetworkInfoUtils(28);
        this.mfiSource = new ActionDispatcher(25);
        this.startingFlag = new AtomicBoolean(false);
        MutableStateFlow s = HeadUnitUtils.stateOf(csIdle.INSTANCE);
        this.stateFlow = s;
        this.stateBinder = new MultiRoleAdapter(s, 7);
        MutableStateFlow u = HeadUnitUtils.stateOf(0);
        this.sessionCounter = u;
        this.counterBinder = new MultiRoleAdapter(u, 7);
        MutableStateFlow u1 = HeadUnitUtils.stateOf(null);
        this.selectedDevice = u1;
        this.deviceBinder = new MultiRoleAdapter(u1, 7);
    }

    /** Holds the background probe back for 30 s and closes the running one. */
    public final void deferBackgroundProbe() {
        // The deadline only moves later: with a deadline of 50000 and now = 10000, resumeAt is
        // 40000, which is not greater, so 50000 stays.
        long now = ((Number) this.clockMillis.invoke()).longValue();
        long resumeAt = now + 30000L;
        if (resumeAt > this.probeDeferredUntil) {
            this.probeDeferredUntil = resumeAt;
        }
        CarPlayWirelessSession bgClient = this.backgroundProbe;
        if (bgClient != null) {
            bgClient.close();
        }
        this.backgroundProbe = null;
        Log4.info("CarPlayWireless: background probe deferred for 30000ms");
    }

    /**
     * Volatile flag set by setDriverPromptVisible; clearing it logs nothing and leaves
     * probeDeferredUntil as it was.
     */
    public volatile boolean driverPromptHeld;

    public final void setDriverPromptVisible(boolean blocked) {
        this.driverPromptHeld = blocked;
        if (blocked) {
            Log4.info("CarPlayWireless: background probe held (driver selection prompt visible)");
        }
    }

    public volatile long probeDeferredUntil;

    /**
     * Returns true while the prompt hold is set or the clock is before the deadline; after a
     * deferral at t = 1000 the deadline is 31000, so it is true at 30999 and false at 31000.
     */
    public final boolean shouldSkipProbe() {
        boolean held = this.driverPromptHeld;
        long nowClock = ((Number) this.clockMillis.invoke()).longValue();
        long probeDeadline = this.probeDeferredUntil;
        return held || nowClock < probeDeadline;
    }

    /**
     * Picks the first usable interface with a non-loopback IPv4 address and
     * describes the network the receiver is reachable on.
     */
    public final WifiNetworkInfo resolveNetwork() {
        String s = null;
        Object allNis;
        // An exception from getNetworkInterfaces is wrapped in ErrorResult2 and then treated as
        // null, so the method returns null and start's polling loop tries again.
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            allNis = e == null ? null : Collections.list(e);
        } catch (Throwable th) {
            allNis = new ErrorResult2(th);
        }
        List nis = (List) (allNis instanceof ErrorResult2 ? null : allNis);
        if (nis == null) return null;

        // Both volatile fields are read once, so the ranking and the p2p check below see the same
        // pair of values.
        String groupSsid = this.groupNetworkName;
        String groupPass = this.groupPassphrase;

        // Candidates: interfaces that are up, not loopback and not virtual.
        ArrayList wnis = new ArrayList();
        for (Object nix : nis) {
            NetworkInterface ni = (NetworkInterface) nix;
            Object bnis;
            try {
                // Any exception from the interface queries counts as false, which drops that
                // interface.
                boolean z = ni.isUp() && !ni.isLoopback() && !ni.isVirtual();
                bnis = Boolean.valueOf(z);
            } catch (Throwable th) {
                bnis = new ErrorResult2(th);
            }
            Boolean falseBox = Boolean.FALSE;
            if (bnis instanceof ErrorResult2) {
                bnis = falseBox;
            }
            if (((Boolean) bnis).booleanValue()) {
                wnis.add(nix);
            }
        }
        // Order matters: the first ranked interface that has a non-loopback IPv4 address decides
        // the result, and the ranking gets the group SSID.
        List rankedCandidates = CollectionsKt.sortedWith(wnis, new DevicePreferenceComparator(groupSsid));

        for (Object nix : rankedCandidates) {
            NetworkInterface ni = (NetworkInterface) nix;
            Enumeration ee = ni.getInetAddresses();
            ArrayList eel = Collections.list(ee);
            List inet4s = new ArrayList<>();
            for (Object x : eel) {
                if (x instanceof Inet4Address) inet4s.add(x);
            }
            Object found;
            // Interfaces with no non-loopback IPv4 address are skipped, even when they carry IPv6
            // addresses.
            Iterator it = inet4s.iterator();
            while (true) {
                if (!it.hasNext()) { found = null; break; }
                Object next = it.next();
                if (!((Inet4Address) next).isLoopbackAddress()) { found = next; break; }
            }
            Inet4Address a4 = (Inet4Address) found;
            if (a4 != null) {
                List ipv6s = new ArrayList<>();
                for (Object x : eel) {
                    if (x instanceof Inet6Address) ipv6s.add(x);
                }
                ArrayList ips = new ArrayList();
                Iterator it2 = ipv6s.iterator();
                while (true) {
                    if (!it2.hasNext()) break;
                    Object next = it2.next();
                    Inet6Address a6 = (Inet6Address) next;
                    // Only loopback and multicast IPv6 addresses are dropped, so link-local
                    // addresses stay in the list.
                    if (!a6.isLoopbackAddress() && !a6.isMulticastAddress()) {
                        ips.add(next);
                    }
                }
                // IPv6 addresses with the scope id stripped.
                ArrayList stripped = new ArrayList();
                for (Object a6x : ips) {
                    String hostAddress = ((Inet6Address) a6x).getHostAddress();
                    // Java writes scoped IPv6 addresses with a %-suffix, so "fe80::1%wlan0"
                    // becomes "fe80::1".
                    String bare = hostAddress == null ? null : StringsKt.substringBefore(hostAddress, '%', hostAddress);
                    if (bare != null) stripped.add(bare);
                }
                // IPv4 first, then the IPv6 addresses.
                java.util.ArrayList newBoundedTask = new java.util.ArrayList();
                String hostAddress = a4.getHostAddress();
                if (hostAddress != null) {
                    newBoundedTask.add(hostAddress);
                }
                newBoundedTask.addAll(stripped);
                List addrs = newBoundedTask;
                // On our own P2P group, announce the group's SSID and passphrase.
                if (!(groupSsid == null || groupSsid.length() == 0)) {
                    String name = ni.getName();
                    Locale locale = Locale.ROOT;
                    String lowerCase = name.toLowerCase(locale);
                    boolean startsWithStdP2p = StringsKt.startsWith(lowerCase, "p2p", false);
                    if (startsWithStdP2p) {
                        String hostAddress2 = a4.getHostAddress();
                        List singleton = hostAddress2 != null ? CarProtocolUtils.singletonListOf(hostAddress2) : CollectionsKt.emptyList();
                        return new WifiNetworkInfo(a4, singleton, groupSsid, groupPass, 36);
                    }
                }
                // For any other interface the SSID and frequency come from the station Wi-Fi
                // connection; a failing getConnectionInfo counts as no connection.
                Object systemService = this.appContext.getSystemService("wifi");
                WifiManager wm = systemService instanceof WifiManager ? (WifiManager) systemService : null;
                Object g4;
                try {
                    g4 = wm != null ? wm.getConnectionInfo() : null;
                } catch (Throwable th2) {
                    g4 = new ErrorResult2(th2);
                }
                WifiInfo wi = (WifiInfo) (g4 instanceof ErrorResult2 ? null : g4);
                String rawSsid = wi == null ? null : wi.getSSID();
                String ssid = rawSsid == null ? null : StringsKt.trim(rawSsid, '"');
                s = ssid == null ? "" : ssid;
                int len = s.length();
                // Android reports "<unknown ssid>" when the app may not see the SSID; that value
                // and an empty one both fall back to a fixed default name.
                String ssid3 = ((len > 0) && !s.equals("<unknown ssid>")) ? s : "OpenHeadunit";
                if (s.length() == 0 || s.equals("<unknown ssid>")) {
                    KeyLogUtils.logDebug("CarPlayWireless: Wi-Fi SSID unavailable (got '", s, "'); grant Location permission for exact SSID");
                }
                // Channel number from the current Wi-Fi frequency.
                int freq = wi != null ? wi.getFrequency() : 5180;
                int channel = freq;
                // Standard Wi-Fi frequency-to-channel mapping: 2437 gives (2437 - 2407) / 5 = 6,
                // 2484 gives 14, 5745 gives (5745 - 5000) / 5 = 149, and anything outside these
                // ranges, such as 0, gives 36.
                channel = (2412 <= channel && channel < 2473) ? (channel - 2407) / 5
                        : channel == 2484 ? 14
                        : (5170 <= channel && channel < 5826) ? (channel - 5000) / 5
                        : 36;
                // Station networks carry no passphrase, so the start log shows wpa=false for them.
                return new WifiNetworkInfo(a4, addrs, ssid3, null, channel);
            }
        }
        return null;
    }

    public volatile boolean realBtMacUsed = true;

    /**
     * Brings the receiver online. Returns false if it could not be started.
     */
    public final boolean start() {
        AtomicBoolean atomicBoolean = this.startingFlag;
        int i = 0;
        // A second call while the flag is set always returns true; if no session is starting and
        // nothing is connected, it first closes the probe and resets the advertiser's listener,
        // names, retry count and interface address.
        if (!atomicBoolean.compareAndSet(false, true)) {
            if (!this.sessionStarting && !((Boolean) this.isConnectedSupplier.invoke()).booleanValue()) {
                Log4.info("CarPlayWireless: nudging idle reconnect");
                CarPlayWirelessSession bgClient2 = this.backgroundProbe;
                if (bgClient2 != null) {
                    bgClient2.close();
                }
                this.backgroundProbe = null;
                MdnsResponder mdnsServer2 = this.airPlayAdvertiser;
                if (mdnsServer2 != null) {
                    mdnsServer2.listener = null;
                    mdnsServer2.instanceName = null;
                    mdnsServer2.serverName = null;
                    mdnsServer2.retryCount = 0;
                    mdnsServer2.interfaceAddress = null;
                }
            }
            return true;
        }
        Context ctx = this.appContext;
        ActionDispatcher mfiSource = this.mfiSource;
        // Without a certificate set the flag is cleared, so a later call can try the full start
        // again.
        ActionModeCallback2 certs = WifiBandCapability.loadCertificates(ctx, Build.VERSION.SDK_INT, mfiSource);
        if (certs == null) {
            Log4.info("CarPlayWireless: not started (no MFi identity configured)");
            this.startingFlag.set(false);
            return false;
        }

        // Ask for the Wi-Fi Direct group info and wait up to 5 s for the answer.
        Context ctx2 = this.appContext;
        Object systemService3 = ctx2.getSystemService("wifip2p");
        WifiP2pManager p2pManager = systemService3 instanceof WifiP2pManager ? (WifiP2pManager) systemService3 : null;
        if (p2pManager != null) {
            // The channel delivers callbacks on the main looper; the latch passed to
            // GroupInfoListener lets it release the wait before the 5 s timeout.
            WifiP2pManager.Channel cCh = p2pManager.initialize(ctx2, Looper.getMainLooper(), null);
            if (cCh != null) {
                this.p2pManager = p2pManager;
                this.p2pChannel = cCh;
                CountDownLatch cLatch = new CountDownLatch(1);
                try {
                    p2pManager.requestGroupInfo(cCh, new ExistingGroupInfoListener(this, cLatch, 2));
                    cLatch.await(5L, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Any exception only skips Wi-Fi Direct, and start goes on with whatever
                    // network resolveNetwork finds.
                    Log4.warn("CarPlayWireless: Wi-Fi Direct unavailable (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")");
                }
            }
        }

        WifiNetworkInfo network = null;
        // Up to 15 attempts with a 300 ms sleep after each miss, about 4.5 s in all; an interrupt
        // ends the wait with network still null.
        while (true) {
            if (!(i < 15)) break;
            network = resolveNetwork();
            if (network != null) break;
            try {
                Thread.sleep(300L);
                i++;
            } catch (InterruptedException ix) {
                break;
            }
        }
        if (network == null) {
            Log4.warn("CarPlayWireless: not started (no active Wi-Fi/AP IPv4 address)");
            // Remove the P2P group brought up above.
            WifiP2pManager pm = this.p2pManager;
            WifiP2pManager.Channel ch = this.p2pChannel;
            this.p2pManager = null;
            this.p2pChannel = null;
            if (pm != null && ch != null) {
                try {
                    pm.removeGroup(ch, null);
                } catch (Throwable th) {
                }
            }
            this.groupNetworkName = null;
            this.groupPassphrase = null;
            this.startingFlag.set(false);
            return false;
        }

        // BT MAC priority: 1) MAC stored in the settings, 2) MAC read from the adapter,
        // 3) generated locally administered MAC kept in preferences. The placeholder
        // MAC never counts as real.
        byte[] realBtMacBytes = defaultBtMac;
        Object a5;
        try {
            App.Companion config = App.Companion;
            a5 = ServiceContainer.get(ctx2).settings.getSavedBtMac();
        } catch (Throwable th3) {
            a5 = new ErrorResult2(th3);
        }
        String btMacString = (String) (a5 instanceof ErrorResult2 ? null : a5);
        byte[] btMacBytes1 = AppUtils.parseMacAddress(btMacString);
        ValuePair btResult = null;
        if (btMacBytes1 != null) {
            // A saved MAC equal to the placeholder counts as absent, so the adapter is asked next.
            if (Arrays.equals(btMacBytes1, realBtMacBytes)) btMacBytes1 = null;
            if (btMacBytes1 != null) btResult = new ValuePair(btMacBytes1, Boolean.TRUE);
        }
        if (btResult == null) {
        Object a6;
        try {
            // A failure while reading the adapter MAC counts as no MAC and leads to the generated
            // one.
            a6 = BluetoothDeviceChecks.getAdapter(ctx2).getAddress();
        } catch (Throwable th4) {
            a6 = new ErrorResult2(th4);
        }
        String liveMacString = (String) (a6 instanceof ErrorResult2 ? null : a6);
        byte[] liveMac = AppUtils.parseMacAddress(liveMacString);
        if (liveMac != null) {
            byte[] cand2 = Arrays.equals(liveMac, realBtMacBytes) ? null : liveMac;
            if (cand2 != null) {
                btResult = new ValuePair(cand2, Boolean.TRUE);
            }
        }
        }
        if (btResult == null) {
            // 3) Generated locally administered MAC, persisted so it stays the same.
            SharedPreferences prefs = ctx2.getSharedPreferences("carplay_wireless", 0);
            byte[] persisted = AppUtils.parseMacAddress(prefs.getString("generated_bt_mac", null));
            if (persisted != null) {
                btResult = new ValuePair(persisted, Boolean.FALSE);
            } else {
                byte[] gen = new byte[6];
                new SecureRandom().nextBytes(gen);
                // Clears the two low bits of the first octet and sets bit 1, giving a unicast,
                // locally administered address: 0xAB becomes 0xA8, then 0xAA.
                gen[0] = (byte) (2 | (gen[0] & 0xfc));
                String genHex = kotlin.collections.ArraysKt.joinToString(gen, ":", "", "", -1, "...", new ActionDispatcher(26));
                // apply() writes in the background; generated and persisted MACs are both flagged
                // FALSE, meaning not real.
                prefs.edit().putString("generated_bt_mac", genHex).apply();
                btResult = new ValuePair(gen, Boolean.FALSE);
            }
        }
        byte[] btMacBytes = (byte[]) btResult.first;
        boolean realMac = ((Boolean) btResult.second).booleanValue();
        // True only when the MAC came from the settings or from the adapter.
        this.realBtMacUsed = realMac;
        String btMacStr = kotlin.collections.ArraysKt.joinToString(btMacBytes, ":", "", "", -1, "...", new ActionDispatcher(26));
        PairingStore stableIdentity = this.identityStore;
        DeviceIdentity identity = stableIdentity.loadOrCreateIdentity();
        byte[] byteArray1 = identity.keyBytes;
        // Hex-style string of the identity key bytes with no separator, which mDNS and the
        // Bluetooth handler receive as the fingerprint.
        String fp = kotlin.collections.ArraysKt.joinToString(byteArray1, "", "", "", -1, "...", new ActionDispatcher(27));
        // Pair read as first port and port count, both passed on to buildDisplaySpec.
        kotlin.Pair ports = (kotlin.Pair) this.networkPortsSupplier.invoke();
        int aaFirst = ((Number) ports.getFirst()).intValue();

        int aaCount = ((Number) ports.getSecond()).intValue();
        try {
            // The AirPlay server binds to the IPv4 wildcard address, so it accepts on every
            // interface, while mDNS advertises only network.ipv4.
            InetAddress byName = InetAddress.getByName("0.0.0.0");
            boolean z = true;
            NetworkInfoUtils networkInfoUtils = this.hashSource;
            int intValue = ((Number) this.flagsSupplier.invoke()).intValue();
            CarPlayNativeOptions carPlayNativeOptions = (CarPlayNativeOptions) this.protocolSupplier.invoke();


            StreamConfig displayConfig = AaConnectionUtils.buildDisplaySpec(networkInfoUtils, btMacStr, aaFirst, aaCount, intValue, carPlayNativeOptions, z);
            DeviceIdentity sessionIdentity = identityStore.createSession();
            StateHolder sessionCallbacks = this.sessionCallbacks;
            StateHolder stateHolder2 = this.audioSink;
            WiredCarPlayChannel objA3 = new WiredCarPlayChannel(this, 16);
            Function0 supplier = this.clockMillis;
            ActionDispatcher actionDispatcher2 = new ActionDispatcher(23);

            AirPlayServer airPlayServer = new AirPlayServer(byName, displayConfig, identity, sessionIdentity, certs, sessionCallbacks, stateHolder2, objA3, supplier, actionDispatcher2, null, 7168);
            // The port the server actually got is stored before the mDNS record is built from it.
            this.airPlayPort = airPlayServer.startServer();
            this.airPlayServer = airPlayServer;
            Log4.info("CarPlayWireless: AirPlay listening on port " + this.airPlayPort + " (wifi=" + network.ipv4.getHostAddress() + ", ssid='" + network.ssid + "', wpa=" + (network.passphrase != null) + ", ch=" + network.channel + ", id=" + btMacStr + ", realBtMac=" + realMac + ')');
        } catch (Exception ex) {
            // stop() tears down anything already set up, including the Wi-Fi Direct group, and
            // clears the start flag.
            Log4.error("CarPlayWireless: start failed (" + ex.getClass().getSimpleName() + ": " + ex.getMessage() + ")", ex);
            stop();
            return false;
        }
        try {
            Object systemService32 = this.appContext.getSystemService("wifi");
            WifiManager wm3 = systemService32 instanceof WifiManager ? (WifiManager) systemService32 : null;
            if (wm3 != null) {
                // Android filters Wi-Fi multicast unless a multicast lock is held, which mDNS
                // needs; a failure here is ignored and start goes on without the lock.
                WifiManager.MulticastLock ml = wm3.createMulticastLock("openhu-carplay-mdns");
                ml.setReferenceCounted(false);
                ml.acquire();
                this.multicastLock = ml;
            }
        } catch (Throwable th6) {
        }
        try {
            DeviceConfig2 deviceConfig = new DeviceConfig2(this.airPlayPort, btMacStr, identity.deviceName, fp);
            // Advertises the AirPlay port, the chosen Bluetooth MAC, the identity's device name
            // and the fingerprint on the resolved IPv4 address.
            MdnsResponder mdnsResponder = new MdnsResponder(deviceConfig, network.ipv4, new ActionDispatcher(24));
            mdnsResponder.start();
            this.airPlayAdvertiser = mdnsResponder;
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                SwitchTask btOnClosed = new SwitchTask(this, 7);
                BluetoothIap2Handler btHandler = new BluetoothIap2Handler(this, certs, btMacBytes, realMac, btMacStr, identity, fp);
                BluetoothCarPlayServer btServer = new BluetoothCarPlayServer(btAdapter, btOnClosed, btHandler);
                // The server is stored and its thread started only when listening succeeds; the
                // daemon flag keeps that thread from holding the process open.
                if (btServer.startListening()) {
                    this.bluetoothProbe = btServer;
                    Thread btThread = new Thread(new DispatchRunnable2(this, btServer, btAdapter, 2), "carplay-bt-probe");
                    btThread.setDaemon(true);
                    btThread.start();
                }
            } else {
                // A missing adapter still counts as a successful start, with AirPlay and mDNS
                // only.
                Log4.warn("CarPlayWireless: no Bluetooth adapter available; mDNS/AirPlay only");
            }
            return true;
        } catch (Exception ex2) {
            Log4.error("CarPlayWireless: start failed (" + ex2.getClass().getSimpleName() + ": " + ex2.getMessage() + ")", ex2);
            // A failure here comes after the AirPlay server is up, so stop() also closes it.
            stop();
            return false;
        }
    }

    public final void stop() {
        // Clears the start flag first, so the next start() runs the full sequence again.
        this.startingFlag.set(false);
        // Ends any active session while the AirPlay server still exists, so its connection can be
        // disconnected before the server closes.
        endSession("wireless manager stopped");
        CarPlayWirelessSession bgClient = this.backgroundProbe;
        if (bgClient != null) {
            bgClient.close();
        }
        this.backgroundProbe = null;
        // Each close sits in its own try, so one failing component never stops the rest from being
        // released; the fields are nulled anyway, so a repeated stop finds nothing left to close.
        try {
            BluetoothCarPlayServer btProbe = this.bluetoothProbe;
            if (btProbe != null) {
                btProbe.close();
            }
        } catch (Throwable th) {
        }
        this.bluetoothProbe = null;
        try {
            MdnsResponder mdnsAdvertiser = this.airPlayAdvertiser;
            if (mdnsAdvertiser != null) {
                mdnsAdvertiser.close();
            }
        } catch (Throwable th2) {
        }
        this.airPlayAdvertiser = null;
        try {
            AirPlayServer currentServer = this.airPlayServer;
            if (currentServer != null) {
                currentServer.close();
            }
        } catch (Throwable th3) {
        }
        this.airPlayServer = null;
        // Dismantle the Wi-Fi Direct group and forget its name and passphrase.
        WifiP2pManager pm2 = this.p2pManager;
        WifiP2pManager.Channel ch2 = this.p2pChannel;
        this.p2pManager = null;
        this.p2pChannel = null;
        if (pm2 != null && ch2 != null) {
            try {
                pm2.removeGroup(ch2, null);
            } catch (Throwable th4) {
            }
        }
        this.groupNetworkName = null;
        this.groupPassphrase = null;
        try {
            WifiManager.MulticastLock ml = this.multicastLock;
            // Releases only a held lock.
            if (ml != null && ml.isHeld()) ml.release();
        } catch (Throwable th5) {
        }
        this.multicastLock = null;
    }

    @Override
    public final void close() {
        // Lets the manager be used with try-with-resources, which then stops the receiver.
        stop();
    }

    public final void endSession(String reason) {
        boolean wasActive;
        // Reading and clearing under the lock means that, among concurrent callers, only one sees
        // wasActive as true and runs the teardown.
        synchronized (this.stateLock) {
            wasActive = this.sessionActive;
            this.sessionActive = false;
            this.sessionStarting = false;
        }
        // With no active session none of the teardown runs; only the "user exit" check below still
        // applies.
        if (wasActive) {
            Log4.info("CarPlayWireless: session ended (" + reason + ")");
            try {
                AirPlayServer s = this.airPlayServer;
                if (s != null) {
                    CarPlaySession cAa = s.connection;
                    if (cAa != null) {
                        cAa.disconnect(reason, true);
                    }
                    s.connection = null;
                }
            } catch (Throwable th) {
            }
            CarPlayWirelessSession carPlayClient2 = this.backgroundProbe;
            if (carPlayClient2 != null) {
                carPlayClient2.close();
            }
            this.backgroundProbe = null;
            try {
                // Each teardown step has its own try, so a failure cannot keep idle from being
                // published below.
                StateHolder stateHolder2 = this.sessionCallbacks;
                stateHolder2.clear();
            } catch (Throwable th2) {
            }
            try {
                StateHolder cb = this.sessionCallbacks;
                ((VideoDecoder) cb.mData).stopSession("CarPlay wireless ended");
            } catch (Throwable th3) {
            }

            try {
                this.audioSink.releaseAudioFocus();
            } catch (Throwable th4) {
            }
            try {
                ConnectionArbiter.INSTANCE.endBoxSession();
            } catch (Throwable th5) {
            }
            // Clear the selected device.
            this.selectedDevice.setValue(null);
            // Back to idle, then bump the session counter.
            MutableStateFlow stateFlowImpl = this.stateFlow;
            csIdle csIdleVar = csIdle.INSTANCE;
            stateFlowImpl.setValue(csIdleVar);
            MutableStateFlow counter = this.sessionCounter;
            // Boxed increment, for example 3 to 4, so observers can tell one finished session from
            // the next.
            Integer next = ((Number) counter.getValue()).intValue() + 1;
            counter.setValue(next);

            // Resets the same advertiser fields as the reconnect nudge in start.
            MdnsResponder advertiser = this.airPlayAdvertiser;
            if (advertiser != null) {
                advertiser.listener = null;
                advertiser.instanceName = null;
                advertiser.serverName = null;
                advertiser.retryCount = 0;
                advertiser.interfaceAddress = null;
            }
        }
        // "user exit" shuts the whole receiver down even with no active session; stop calls back
        // with "wireless manager stopped", which does not match, so this runs once.
        if (reason.equals("user exit")) {
            stop();
        }
    }

}
