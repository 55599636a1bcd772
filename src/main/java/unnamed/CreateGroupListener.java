/*
 * Handles the result of a Wi-Fi Direct createGroup call. Both outcomes pass the same owner and
 * latch on, so whoever waits on the latch is released by a later step. Failure logs the reason and
 * falls back to asking for any existing group. Success starts a background waiter thread.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

import java.util.concurrent.CountDownLatch;

public final class CreateGroupListener implements WifiP2pManager.ActionListener {
    public final CarPlayWirelessManager           owner;

    public final CountDownLatch      latch   ;
    public final WifiP2pManager     manager;
    public final WifiP2pManager.Channel channel;

    public CreateGroupListener(
        CarPlayWirelessManager owner, WifiP2pManager.Channel channel,
        WifiP2pManager                   manager,
        CountDownLatch                   latch
    ) {
        this.latch   = latch  ;
        this.owner   = owner  ;
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public final void onFailure(int reason) {
        Log4.warn(("CarPlayWireless: Wi-Fi Direct createGroup failed (reason="
			+ reason) + "); checking existing group");
        // A failed createGroup is not treated as final, since an existing group may still be
        // usable.
        manager.requestGroupInfo(channel, new ExistingGroupInfoListener(
                owner, latch, 0));
    }

    @Override
    public final void onSuccess() {
        Thread thread = new Thread(new BackgroundTask(owner, channel, manager, latch),
                "carplay-p2p-wait");
        // As a daemon, the waiter thread does not keep the process alive if nothing else does.
        thread.setDaemon(true);
        thread.start();
    }
}
