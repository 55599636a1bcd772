/*
 * The outcome of a Wi-Fi Direct group request of the WifiDirectManager: kind 0 is the removal of a
 * stale group after a stuck retry loop, whose success or failure is logged (the failure with the
 * platform's reason code).
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class GroupActionListener implements WifiP2pManager.ActionListener {
    public final WifiDirectManager manager;
    public final int kind;

    public GroupActionListener(WifiDirectManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onSuccess() {
        AppLog.info("WifiDirectManager: stale group removed");
    }

    @Override
    public void onFailure(int reason) {
        AppLog.warn("WifiDirectManager: removing the stale group failed (reason " + reason + ")");
    }
}
