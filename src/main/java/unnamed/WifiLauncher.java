/*
 * Drives one discovery strategy for the projection service. The strategy is read once from
 * preferences, or fixed to NEARBY_DEVICES by the second constructor, and every later call switches
 * on its ordinal. setMuted starts searching, release re-arms after a session, onStop restarts or
 * stays down, and setListener tears Nearby down. The ordinal-1 branches work through the
 * DiscoverySession's Wi-Fi Direct manager, and the ordinal-2 branches through a NearbyClient that
 * setMuted creates lazily and the other methods reuse. Remaining ordinals defer to
 * ScanControllerBase.
 */
package unnamed;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.Job;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

public final class WifiLauncher extends ScanControllerBase {

    public NearbyClient nearbyManager;
    public final ConnectionMode2 type = ConnectionMode2.HELPER;
    /**
     * Fixed at construction; all branching below relies on it never changing for this instance.
     */
    public final ConnectionStrategy strategy;

    public WifiLauncher(DiscoverySession controller) {
        super(controller);
        strategy = getPreferences().getStrategy();
    }

    @Override
    public final ConnectionMode2 getScreen() {
        return type;
    }

    @Override
    public final boolean isActive() {
        ConnectionStrategy connectionStrategy = strategy;
        // True for these three strategies only; every other strategy, WIFI_DIRECT and
        // NEARBY_DEVICES among them, reports inactive.
        return connectionStrategy == ConnectionStrategy.COMMON_WIFI ||
               connectionStrategy == ConnectionStrategy.PHONE_HOTSPOT ||
               connectionStrategy == ConnectionStrategy.HEADUNIT_HOTSPOT;
    }

    @Override
    public final boolean canReplace(ScanControllerBase candidate) {
        // Only another WifiLauncher with the same strategy counts as a match, so a strategy change
        // always yields a distinct controller.
        return (candidate instanceof WifiLauncher) && ((WifiLauncher) candidate).strategy == strategy;
    }

    @Override
    public final boolean isVisible() {
        return strategy == ConnectionStrategy.WIFI_DIRECT;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isLoading() {
        return strategy == ConnectionStrategy.HEADUNIT_HOTSPOT;
    }

    @Override
    public final void onStop() {
        int ordinal = strategy.ordinal();
        // Ordinals other than 1 and 2 fall through to the base restart, unless the service is in
        // link-loss teardown; then discovery is left stopped and only a log line is written.
        if (ordinal != 1) {
            if (ordinal != 2) {
                AapService service = this.controller.service;
                if (service.linkLossTeardown) {
                    Log4.info("AapService: link-loss teardown — leaving discovery down until a network comes back, rather than scanning the one that went away.");
                } else {
                    super.onStop();
                }
            } else {
                NearbyClient nearbyManager = this.nearbyManager;
                if (nearbyManager != null) {
                    nearbyManager.postSwitch();
                }
            }
        } else {
            Object systemService = this.controller.service.getSystemService("wifi");
            WifiManager wifiManager = (WifiManager) systemService;
            WifiDirectManager wifiDirect = this.controller.wifiDirectHolder.wifiDirect;
            // The network is recreated only while Wi-Fi is on and a Wi-Fi Direct manager exists;
            // otherwise nothing restarts.
            if (wifiManager.isWifiEnabled() && wifiDirect != null) {
                wifiDirect.createNetwork();
            }
        }
    }

    /**
     * Parameter z only suppresses the toast shown when Wi-Fi is off in the ordinal-1 branch; every
     * other step runs regardless of it.
     */
    @Override
    public final void setMuted(boolean z) {
        ConnectionStrategy currentStrategy = strategy;
        Log4.info("WifiLauncher: Using strategy " + currentStrategy + ".");
        // The stage moves to SEARCHING before any branch, and the ordinal-1 branch advances it
        // further to CREATING_NETWORK only when Wi-Fi is on.
        WifiDirectState.advanceState(ConnectStage.SEARCHING);
        int ordinal = currentStrategy.ordinal();
        DiscoverySession discoverySession = this.controller;
        if (ordinal == 1) {
            Object systemService = discoverySession.service.getSystemService("wifi");
            WifiManager wifiManager = (WifiManager) systemService;
            WifiDirectManager wifiDirect = discoverySession.wifiDirectHolder.wifiDirect;
            if (wifiManager.isWifiEnabled()) {
                WifiDirectState.advanceState(ConnectStage.CREATING_NETWORK);
                if (wifiDirect != null) {
                    wifiDirect.createNetwork();
                }
            } else if (!z) {
                Context context = discoverySession.service;
                String string = context.getString(R.string.wifi_disabled_info);
                Toasts.show(string, 0, context, true);
            }
        } else if (ordinal == 2) {
            // The client is built once and kept. If construction throws, the failure is logged,
            // nearbyManager stays null and the discovery call below is skipped, so a later call
            // retries creation.
            if (this.nearbyManager == null && Build.VERSION.SDK_INT >= 21) {
                try {
                    AapService service = discoverySession.service;
                    NearbyClient manager = new NearbyClient(service, service.scope, new FlowEmitLambda(this, null, 2));
                    this.nearbyManager = manager;
                } catch (Exception e) {
                    KeyLogUtils.logException(e, new StringBuilder("AapService: Failed to init NearbyManager: "));
                }
            }
            NearbyClient nearbyManager = this.nearbyManager;
            if (nearbyManager != null) {
                nearbyManager.postSwitch();
            }
        } else if (ordinal != 0 && ordinal != 3 && ordinal != 4) {
            Diagnostics.noBranchMatched();
            return;
        }
        // The background task starts only when the hotspot preference is set and the strategy is
        // HEADUNIT_HOTSPOT.
        if (getPreferences().isHotspotPreferred() && currentStrategy == ConnectionStrategy.HEADUNIT_HOTSPOT) {
            CoroutineUtil.launch(3, null, this.controller.service.scope, new SuspendTask(this, null, 10));
        }
    }

    @Override
    public final void setListener(HotspotDisableStage hotspotDisableStage) {
        // Only the ANY and LAST stages tear Nearby down; other stages leave it running.
        if (hotspotDisableStage != HotspotDisableStage.ANY && hotspotDisableStage != HotspotDisableStage.LAST) {
            return;
        }
        NearbyClient nearbyManager = this.nearbyManager;
        if (nearbyManager != null) {
            // Holding the client's lock clears the session, request, endpoint and discovery flag
            // as one step. The shared state flow is then reset to no value and an empty list, so
            // observers see nothing discovered.
            synchronized (nearbyManager.lock) {
                Job connectionSession = nearbyManager.connectJob;
                if (connectionSession != null) {
                    ProjectionUtils.cancel(connectionSession);
                }
                nearbyManager.connectJob = null;
                nearbyManager.targetName = null;
                Log4.info("NearbyManager: Stopping discovery and disconnecting from any active endpoint...");
                nearbyManager.discovering = false;
                nearbyManager.endpointId = null;
                nearbyManager.stopDiscovery();
                nearbyManager.disconnect();
                MutableStateFlow stateFlowImpl = NearbyClient.endpoints;
                List emptyList = CollectionsKt.emptyList();
                stateFlowImpl.setValue(emptyList);
            }
        }
    }

    public final void release() {
        // Registers this controller with the Wi-Fi Direct holder before any branch, so every
        // strategy is registered.
        this.controller.wifiDirectHolder.register(this);
        int ordinal = this.strategy.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                onStop();
                return;
            }
            NearbyClient nearbyManager = this.nearbyManager;
            if (nearbyManager != null) {
                synchronized (nearbyManager.lock) {
                    // Discovery restarts only when no connection is in progress or pending, so an
                    // in-flight handshake is not disturbed.
                    if (!nearbyManager.connecting && nearbyManager.connectJob == null
                            && nearbyManager.endpointId == null) {
                        nearbyManager.postSwitch();
                    }
                }
                return;
            }
            return;
        }
        WifiDirectManager wifiDirectManager = this.controller.wifiDirectHolder.wifiDirect;
        // Group info is requested only when no group is currently known; the manager's current
        // requestId travels with the callback.
        if (wifiDirectManager != null && wifiDirectManager.getGroup() == null) {
            WifiP2pManager wifiP2pManager = wifiDirectManager.p2pManager;
            if (wifiP2pManager != null) {
                WifiP2pManager.Channel channel = wifiDirectManager.channel;
                if (channel != null) {
                    int i = wifiDirectManager.requestId;
                    wifiP2pManager.requestGroupInfo(channel, new GroupInfoCallback(wifiDirectManager, i, 0));
                }
            }
        }
    }

    /**
     * The int argument is ignored; this form always uses NEARBY_DEVICES instead of the stored
     * preference.
     */
    public WifiLauncher(DiscoverySession controller, final int unused) {
        super(controller);
        this.strategy = ConnectionStrategy.NEARBY_DEVICES;
    }
}
