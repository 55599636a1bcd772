/*
 * Retrying a Wi-Fi Direct group on another operating channel: whatever half-formed group is left
 * is removed first, then the given step runs on the manager's handler once the platform has had
 * a moment to settle.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;

public final class P2pGroupHelper {
    private P2pGroupHelper() {
    }

    public static void retryOnChannel(WifiP2pManager manager, WifiP2pManager.Channel channel, int attempt, Handler handler, Runnable step) {
        manager.removeGroup(channel, null);
        handler.postDelayed(step, 2000L + 1000L * attempt);
    }
}
