/*
 * Runs deferred Wi-Fi Direct work on the manager, chosen by kind. Kinds 0 to 2 act only if their
 * token still equals the matching manager field, so bumping groupInfoRequestToken, cooldownToken
 * or groupInfoRetryToken before a queued task runs turns that task into a no-op. The other kinds
 * pass the token to the manager's attempt methods.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class WifiDirectTask implements Runnable {
    public final int token;
    public final WifiDirectManager manager;
    public final int kind;

    public WifiDirectTask(WifiDirectManager target, int token, int kind) {
        this.kind = kind;
        this.manager = target;
        this.token = token;
    }

    /**
     * Has the same effect as the other constructor; only the order of the first two arguments
     * differs.
     */
    public WifiDirectTask(int token, WifiDirectManager target, int kind) {
        this.kind = kind;
        this.token = token;
        this.manager = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WifiDirectManager wifiDirect = this.manager;
                // Group info is requested only while the channel and the manager are both
                // non-null, with the manager as listener.
                if (this.token == wifiDirect.groupInfoRequestToken) {
                    WifiP2pManager.Channel channel = wifiDirect.channel;
                    if (channel != null) {
                        WifiP2pManager p2pManager = wifiDirect.p2pManager;
                        if (p2pManager != null) {
                            p2pManager.requestGroupInfo(channel, wifiDirect);
                        }
                    }
                }
                return;
            }
            case 1: {
                WifiDirectManager wifiDirect = this.manager;
                // Ends the cooldown only if no newer cooldown token has been set since this task
                // was created.
                if (this.token == wifiDirect.cooldownToken) {
                    wifiDirect.coolingDown = false;
                }
                return;
            }
            case 2: {
                WifiDirectManager wifiDirect = this.manager;
                if (this.token == wifiDirect.groupInfoRetryToken) {
                    WifiP2pManager.Channel channel = wifiDirect.channel;
                    if (channel != null) {
                        WifiP2pManager p2pManager = wifiDirect.p2pManager;
                        if (p2pManager != null) {
                            p2pManager.requestGroupInfo(channel, wifiDirect);
                        }
                    }
                }
                return;
            }
            // Kinds 3, 5 and any unknown kind all continue the attempt numbered by this token.
            case 3:
                this.manager.continueAttempt(this.token);
                return;
            case 4:
                // Starts the next attempt, numbered one past this task's token.
                this.manager.startAttempt(this.token + 1);
                return;
            case 5:
                this.manager.continueAttempt(this.token);
                return;
            default:
                this.manager.continueAttempt(this.token);
                return;
        }
    }
}
