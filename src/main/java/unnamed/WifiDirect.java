/*
 * The process-wide Wi-Fi Direct channel that the ESP32 relay's snapshot path asks for group info
 * on: made once under lock, and dropped when the framework reports the channel lost.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

public final class WifiDirect {
    public static final Object lock = new Object();
    public static volatile WifiP2pManager.Channel channel;

    public static WifiP2pManager getManager(Context context) {
        return (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
    }
}
