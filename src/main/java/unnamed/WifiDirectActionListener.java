/*
 * Result callback for Wi-Fi Direct requests made by WifiDirectManager, where operation chooses the
 * reaction. Operation 0 logs a failure and calls retry(0) on either outcome. Operation 1 only logs
 * whether the group could be removed. Any other value calls cleanupGroup whether the request
 * succeeded or failed.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class WifiDirectActionListener implements WifiP2pManager.ActionListener {
    public final int operation;
    public final WifiDirectManager manager;

    public WifiDirectActionListener(WifiDirectManager manager, int operation) {
        this.operation = operation;
        this.manager = manager;
    }

    @Override
    public final void onFailure(int reason) {
        int i = this.operation;
        WifiDirectManager manager = this.manager;
        switch (i) {
            case 0:
                // describeFailure turns the platform reason code into text for the log, and the
                // retry goes ahead even after the failure.
                Log4.error("WifiDirectManager: removeGroup during stuck-loop self-heal failed: ".concat(WifiDirectManager.describeFailure(reason, manager)));
                manager.retry(0);
                return;
            case 1:
                Log4.error("WifiDirectManager: the group that create made could not be removed (" + WifiDirectManager.describeFailure(reason, manager) + ").");
                return;
            default:
                WifiDirectManager.cleanupGroup(manager);
        }
    }

    @Override
    public final void onSuccess() {
        int i = this.operation;
        WifiDirectManager manager = this.manager;
        switch (i) {
            case 0:
                manager.retry(0);
                return;
            case 1:
                Log4.info("WifiDirectManager: the group that create made was removed with it.");
                return;
            default:
                WifiDirectManager.cleanupGroup(manager);
        }
    }
}
