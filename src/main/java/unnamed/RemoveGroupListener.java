/*
 * Outcome of the group removal that precedes a retried Wi-Fi Direct group create: whether or not
 * the old group could be removed, the create is issued again after 2 s with the next attempt count,
 * as a named create (variant 0) or from the platform's own profile (any other variant).
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class RemoveGroupListener implements WifiP2pManager.ActionListener {
    public final WifiDirectManager owner;
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final int attempts;
    public final String groupName;
    public final int variant;

    public RemoveGroupListener(WifiDirectManager owner, WifiP2pManager manager, WifiP2pManager.Channel channel, int attempts,
            String groupName, int variant) {
        this.owner = owner;
        this.manager = manager;
        this.channel = channel;
        this.attempts = attempts;
        this.groupName = groupName;
        this.variant = variant;
    }

    @Override
    public void onSuccess() {
        retry();
    }

    @Override
    public void onFailure(int reason) {
        AppLog.info("WifiDirectManager: removing the group before the retry failed (" + WifiDirectManager.describeFailure(reason, owner) + ").");
        retry();
    }

    private void retry() {
        owner.handler.postDelayed(() -> {
            if (variant == 0) {
                owner.createNativeGroup(manager, channel, attempts + 1, groupName);
            } else {
                owner.createFrameworkProfileGroup(manager, channel, attempts + 1, groupName);
            }
        }, 2000L);
    }
}
