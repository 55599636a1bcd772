/*
 * What NetworkWatcher kind 2 posts to the main thread when a network comes or goes: it hands the
 * change to the running AapService, whose network-state handler brings the wireless server back
 * once a network is there again. With no service running there is nothing to reconnect.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public final class ReconnectTask implements Runnable {
    public final NetworkWatcher watcher;
    public final boolean available;
    public final int kind;

    public ReconnectTask(NetworkWatcher watcher, boolean available, int kind) {
        this.watcher = watcher;
        this.available = available;
        this.kind = kind;
    }

    @Override
    public void run() {
        AapService service = AapService.instance;
        if (service != null) {
            AapService.notifyNetworkState(service, "ReconnectTask", available);
        }
    }
}
