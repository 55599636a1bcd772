/*
 * Logs when setting the Wi-Fi Direct device name succeeds; failure reason codes are ignored.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class WifiDirectNameListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int i) {
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        Log4.i("WifiDirectManager: Name set to OpenHU");
    }
}
