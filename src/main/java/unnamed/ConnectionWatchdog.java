/*
 * Reacts to the loss of the network that a wireless session runs over: while the service is
 * projecting wirelessly, the session is torn down as a link loss (so discovery stays down until a
 * network comes back) and the service status says why.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public final class ConnectionWatchdog {
    public static final ConnectionWatchdog instance = new ConnectionWatchdog();

    /** Network losses seen while a wireless session was up. */
    public int linkLosses;

    public void handleLost(AapService service) {
        if (service == null || !service.wirelessEnabled || !service.isProjecting()) {
            return;
        }
        linkLosses++;
        service.linkLossTeardown = true;
        service.updateStatus("disconnected", "the wireless network was lost");
        AppLog.warn("NetworkMonitor: the network under the wireless session was lost; ending the session as a link loss.");
        service.getSession().stop(false);
    }
}
