/*
 * Retries a Wi-Fi Direct step by calling the manager's runAttempt again with the retry count
 * increased by one.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

import java.util.List;

public final class WifiP2pRetryTask implements Runnable {
    public final int variant;
    public final WifiP2pManager.Channel channel;
    public final WifiDirectManager controller;
    public final WifiP2pManager manager;
    public final String name;
    public final int retries;

    public WifiP2pRetryTask(WifiDirectManager wifiDirectManager, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, int i, String str, int variant) {
        // The variant only selects a switch branch.
        this.variant = variant;
        this.controller = wifiDirectManager;
        this.manager = wifiP2pManager;
        this.channel = channel;
        this.retries = i;
        this.name = str;
    }

    @Override
    public final void run() {
        // Every branch makes the same call, so the variant value does not change the behaviour.
        switch (this.variant) {
            case 0: {
                List list = WifiDirectManager.channelList;
                // A task built with retries 2 runs attempt 3; the count is passed on, so any retry
                // limit is checked inside runAttempt.
                this.controller.runAttempt(this.manager, this.channel, this.retries + 1, this.name);
                return;
            }
            case 1: {
                List list = WifiDirectManager.channelList;
                this.controller.runAttempt(this.manager, this.channel, this.retries + 1, this.name);
                return;
            }
            case 2: {
                List list = WifiDirectManager.channelList;
                this.controller.runAttempt(this.manager, this.channel, this.retries + 1, this.name);
                return;
            }
            default: {
                List list = WifiDirectManager.channelList;
                this.controller.runAttempt(this.manager, this.channel, this.retries + 1, this.name);
                return;
            }
        }
    }
}
