/*
 * Starts and ends the local-only hotspot that native wireless Android Auto offers a phone when
 * this unit's Wi-Fi Direct cannot be used. Only one session is open at a time: a new start closes
 * the previous one. The outcome goes to the request's listener on the main thread.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

public final class HotspotController {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StateRegistry registry = new StateRegistry();
    public volatile P2pGroup current;

    public HotspotController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void startLocalHotspot(HotspotController controller, int attempt, LocalOnlyRequest request) {
        P2pGroup previous = controller.current;
        if (previous != null) {
            previous.close();
        }
        P2pGroup group = new P2pGroup(controller.registry, controller.handler, new AppSettings(controller.context));
        controller.current = group;
        controller.registry.register(group);
        WifiManager wifi = (WifiManager) controller.context.getSystemService(Context.WIFI_SERVICE);
        AppLog.info("LocalHotspot: starting a local-only hotspot (attempt " + attempt + ").");
        try {
            wifi.startLocalOnlyHotspot(new LocalHotspotCallback(group,
                    () -> group.state = new HotspotState(wifi.isWifiEnabled(), HotspotCheck.readState(controller.context)),
                    request.onResult), controller.handler);
        } catch (RuntimeException e) {
            controller.registry.unregister(group);
            AppLog.warn("LocalHotspot: the platform refused the hotspot: " + e.getMessage());
            request.onResult.invoke(new ThrownResult(e));
        }
    }

    /**
     * The interface that carries the hotspot: the unit's interfaces named in known (those that were
     * there before it started) are left out, and InterfaceSelector picks among the rest. Null when
     * none fits or the interfaces cannot be listed.
     */
    public InterfaceInfo pickInterface(Set<String> known) {
        ArrayList<InterfaceInfo> fresh = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) {
                return null;
            }
            for (NetworkInterface nic : Collections.list(all)) {
                if (known.contains(nic.getName())) {
                    continue;
                }
                String address = null;
                for (InetAddress candidate : Collections.list(nic.getInetAddresses())) {
                    if (candidate instanceof Inet4Address) {
                        address = candidate.getHostAddress();
                        break;
                    }
                }
                fresh.add(new InterfaceInfo(nic.getName(), address, nic.isLoopback(), nic.isUp()));
            }
        } catch (SocketException e) {
            AppLog.warn("LocalHotspot: could not list the network interfaces: " + e.getMessage());
            return null;
        }
        return InterfaceSelector.pickBest(null, fresh);
    }

    public void stop() {
        P2pGroup group = current;
        current = null;
        if (group != null) {
            group.close();
        }
    }
}
