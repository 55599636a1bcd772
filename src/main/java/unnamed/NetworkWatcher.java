/*
 * One ConnectivityManager callback class serving three roles picked by kind. 0 waits for Wi-Fi
 * and, once a network is available, launches a service action on the AapService scope. 1 monitors
 * the network, reporting availability to the service, logging capability changes and passing
 * losses to ConnectionWatchdog. 2 posts a ReconnectTask to the main handler, with true on
 * availability and false on loss. Events a kind does not handle fall through to the platform
 * defaults.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.evtavan.openheadunit.aap.AapService;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    /**
     * Must be an AapService for kinds 0 and 1, or the casts throw; kind 2 never reads it.
     */
    public final Object target;

    public NetworkWatcher(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (kind) {
            case 0 -> {
                network.getClass();
                Log4.info("WifiWait: WiFi connected (network=" + network + ")");
                AapService service = (AapService) target;
                CoroutineUtil.launch(3, null, service.scope, new ServiceActionCoroutine(4, null, service));
                return;
            }
            case 1 -> {
                network.getClass();
                Log4.info("NetworkMonitor: Network available: " + network);
                AapService.notifyNetworkState((AapService) target, "NetworkCallback", true);
                return;
            }
            default -> {
                // Posting moves the work from the callback's thread to the main thread; this
                // branch also serves any kind other than 0 and 1.
                ReconnectTask task = new ReconnectTask(this, true, 0);
                com.bumptech.glide.util.Util.postOnUiThread(task);
                return;
            }
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        switch (kind) {
            case 1 -> {
                network.getClass();
                capabilities.getClass();
                Log4.debug("NetworkMonitor: Capabilities changed: " + network + " → " + capabilities);
            }
            default -> super.onCapabilitiesChanged(network, capabilities);
        }
    }

    @Override
    public void onLost(Network network) {
        switch (kind) {
            case 1 -> {
                network.getClass();
                Log4.warn("NetworkMonitor: Network lost: " + network);
                ConnectionWatchdog.instance.handleLost((AapService) target);
            }
            case 2 -> {
                ReconnectTask task = new ReconnectTask(this, false, 0);
                com.bumptech.glide.util.Util.postOnUiThread(task);
            }
            // Kind 0 ignores losses and only reacts to availability.
            default -> super.onLost(network);
        }
    }
}
