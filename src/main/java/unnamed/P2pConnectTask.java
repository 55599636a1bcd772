/*
 * Wraps one deferred Wi-Fi Direct connect request as a Supplier: the constructor captures the
 * owner, WifiP2pManager, channel, group id and device name, and invoke passes them to
 * owner.connect and returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.net.wifi.p2p.WifiP2pManager;


public final class P2pConnectTask implements Function0 {

    public final int mode;

    public final WifiDirectManager owner;

    public final WifiP2pManager wifiManager;

    public final WifiP2pManager.Channel channel;

    public final int groupId;

    public final String deviceName;

    public P2pConnectTask(WifiDirectManager owner, WifiP2pManager wifiManager, WifiP2pManager.Channel channel, int groupId, String deviceName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.wifiManager = wifiManager;
        this.channel = channel;
        this.groupId = groupId;
        this.deviceName = deviceName;
    }

    @Override
    public Object invoke() {
        // Both branches make the same connect call, so mode does not change what invoke does.
        switch (this.mode) {
            case 0:
                this.owner.connect(this.wifiManager, this.channel, this.groupId, this.deviceName);
                return Unit.INSTANCE;
            default:
                this.owner.connect(this.wifiManager, this.channel, this.groupId, this.deviceName);
                return Unit.INSTANCE;
        }
    }
}
