/*
 * Answer to the ESP32 relay's group-info request: with this unit owning a Wi-Fi Direct group the
 * snapshot is that group's name, passphrase and owner address; without one it is the joined
 * Wi-Fi network.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

public final class GroupInfoListener implements WifiP2pManager.GroupInfoListener {
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final SnapshotCallback callback;
    public final Context context;

    public GroupInfoListener(WifiP2pManager manager, WifiP2pManager.Channel channel, SnapshotCallback callback, Context context) {
        this.manager = manager;
        this.channel = channel;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        if (group != null && group.isGroupOwner() && group.getNetworkName() != null) {
            String ip = WifiDirectManager.readIpAddress(group.getInterface());
            String passphrase = group.getPassphrase();
            callback.onSnapshot(new ConnectionConfig(group.getNetworkName(), ip != null ? ip : "192.168.49.1", "",
                    passphrase != null ? passphrase : ""));
            return;
        }
        WifiNetwork network = WifiNetwork.current(context);
        String ssid = network != null && network.ssid != null ? network.ssid : "";
        String ip = network != null && network.ipAddress != null ? network.ipAddress : "";
        callback.onSnapshot(new ConnectionConfig(ssid, ip, "", ""));
    }
}
