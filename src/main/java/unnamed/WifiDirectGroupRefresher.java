/*
 * Handles a group-info answer requested for a Wi-Fi Direct credential refresh, and chooses to
 * reread the live group, create a new one, or try again later. An answer tied to an old request is
 * dropped, using the owner's stale-request check on the stored token. A group this device owns is
 * handed back to the owner. Otherwise a create is issued only when no recent create request and no
 * recent acceptance is still inside its grace window. Waiting reposts the owner's refresh runnable
 * on the owner's handler.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.SystemClock;

public final class WifiDirectGroupRefresher implements WifiP2pManager.GroupInfoListener {
    public final int token;
    public final WifiP2pManager manager;
    public final WifiDirectManager owner;
    public final WifiP2pManager.Channel channel;

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
        WifiP2pGroup current = group;
        WifiDirectManager wifiDirectManager = this.owner;
        int i = this.token;
        WifiP2pManager wifiP2pManager = this.manager;
        WifiP2pManager.Channel channel = this.channel;
        if (wifiDirectManager.isStaleRequest(i, "credential refresh")) {
            return;
        }
        long requestedAt = wifiDirectManager.groupRequestedAt;
        // Zero means no group create has been asked for.
        Long sinceRequested = requestedAt != 0L ? SystemClock.elapsedRealtime() - requestedAt : null;
        Long sinceAccepted = wifiDirectManager.msSinceGroupAccepted();
        RecoveryAction action = RecoveryAction.WAIT;
        // Owning the group wins over both timers, so credentials are reread even while a create
        // may still be pending.
        if (current != null && current.isGroupOwner()) {
            action = RecoveryAction.REDELIVER;
        } else if (!isShortDelay(sinceRequested)) {
            // An acceptance counts as recent only when it was measured and lies between 0 and
            // 20999 ms; in any other case the group is remade.
            if (sinceAccepted == null || sinceAccepted < 0 || sinceAccepted >= 21000) {
                action = RecoveryAction.RECREATE;
            }
        }
        switch (action) {
            case REDELIVER:
                Log4.i(new StringBuilder().append("WifiDirectManager: refresh: the group ").append(current != null ? current.getNetworkName() : null).append(" is up, so its credentials are read again rather than the group remade.").toString());

                // The owner gets both inputs: it receives connection info as a listener, and the
                // current group goes straight to its group-info handler.
                wifiP2pManager.requestConnectionInfo(channel, wifiDirectManager);
                wifiDirectManager.onGroupInfoAvailable(current);
                return;
            case RECREATE:
                Log4.i("WifiDirectManager: refresh: no group is up, so one is created.");

                wifiDirectManager.createGroup();
                return;
            case WAIT:
                if (isShortDelay(sinceRequested)) {
                    StringBuilder append = new StringBuilder();
                    append.append("WifiDirectManager: refresh: a group was asked for ");
                    append.append(sinceRequested);
                    Log4.i(append.append("ms ago and has not answered yet, so nothing is remade underneath it.").toString());

                } else {
                    Log4.i(new StringBuilder().append("WifiDirectManager: refresh: a group was accepted ").append(sinceAccepted).append("ms ago and is still being read for, so nothing is remade underneath it.").toString());

                }
                // The request wait assumes a 15000 ms grace for a create request, and the accept
                // wait assumes 21000 ms for an acceptance. A window that is not running adds 0.
                long requestWait = isShortDelay(sinceRequested) ? 15000L - sinceRequested : 0L;
                long acceptWait = (sinceAccepted == null || sinceAccepted < 0 || sinceAccepted >= 21000) ? 0L : 21000L - sinceAccepted;
                // The extra 500 ms makes the retry land just after the later window ends. For
                // example, a request made 4000 ms ago with no acceptance gives max(11000, 0) + 500
                // = 11500 ms.
                long retryDelay = Math.max(requestWait, acceptWait) + 500L;
                Log4.i(new StringBuilder().append("WifiDirectManager: refresh: asking again in ").append(retryDelay).append("ms, once that create's grace is up.").toString());

                // Removing the runnable before posting keeps at most one refresh scheduled, so
                // repeated waits do not stack retries.
                wifiDirectManager.handler.removeCallbacks(wifiDirectManager.refreshRunnable);
                wifiDirectManager.handler.postDelayed(wifiDirectManager.refreshRunnable, retryDelay);
                return;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public WifiDirectGroupRefresher(int i, WifiDirectManager wifiDirectManager, WifiP2pManager.Channel channel, WifiP2pManager wifiP2pManager) {
        this.owner = wifiDirectManager;
        this.token = i;
        this.manager = wifiP2pManager;
        this.channel = channel;
    }


    /** A group create asked for less than 15 s ago is still within its grace. */
    static boolean isShortDelay(Long sinceRequested) {
        return sinceRequested != null && sinceRequested >= 0L && sinceRequested < 15000L;
    }
}
