/*
 * The service's wireless discovery: which screen controller (helper app, automatic search, manual
 * address, native) currently looks for the phone, the Wi-Fi Direct manager it may use, and whether
 * discovery is active. start hands the session to the current controller and marks discovery
 * searching; stop lets the controller stop, which deactivates the session.
 */
package unnamed;

import android.content.Context;
import com.evtavan.openheadunit.aap.AapService;

public final class DiscoverySession {
    public final AapService service;
    public final Context host;
    public final WifiDirectHolder wifiDirectHolder = new WifiDirectHolder();
    /** The scans for phones on the local network, with their discovery loop. */
    public final DiscoveryManager scanner;
    public volatile boolean active;
    public volatile String status = "idle";
    /** The projection request that discovery was started for, if any. */
    public volatile Object request;

    public DiscoverySession(AapService service) {
        this.service = service;
        this.host = service;
        this.scanner = new DiscoveryManager(service);
    }

    public void setActive(boolean active) {
        this.active = active;
        this.status = active ? "searching" : "idle";
        AapService.discoveryActive.setValue(active);
    }

    public static void start(DiscoverySession discovery, Object request, boolean muted, int flags) {
        discovery.request = request;
        discovery.setActive(true);
        ScanControllerBase controller = discovery.wifiDirectHolder.current;
        if (controller != null) {
            controller.onStart();
            controller.setMuted(muted);
        }
    }

    public static void stop(DiscoverySession discovery, String reason, int flags) {
        if (reason != null) {
            AppLog.info("AapService: stopping discovery (" + reason + ").");
        }
        discovery.request = null;
        ScanControllerBase controller = discovery.wifiDirectHolder.current;
        if (controller != null) {
            controller.onStop();
        } else {
            discovery.setActive(false);
        }
    }

    /**
     * The search as stopDiscovery (AutoResumePlayback) tears it down: whether it was started for
     * the target, its client (the wireless server that found phones dial), the found phone's link,
     * and the current controller's teardown at a stage of the hotspot's disabling.
     */
    public volatile boolean stopRequested;

    public boolean matches(Object target) {
        return this.request == target;
    }

    public WirelessServer getClient() {
        return this.service.wireless;
    }

    public AapTransport getActiveLink() {
        return this.service.getSession().transport;
    }

    public void teardown(HotspotDisableStage stage) {
        ScanControllerBase controller = this.wifiDirectHolder.current;
        if (controller != null) {
            controller.setListener(stage);
        }
    }

    /** The Wi-Fi Direct manager the controllers share, and the controller registered last. */
    public static final class WifiDirectHolder {
        public volatile WifiDirectManager wifiDirect;
        public volatile ScanControllerBase current;

        public void register(ScanControllerBase controller) {
            current = controller;
        }
    }
}
