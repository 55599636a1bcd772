/*
 * Group info asked for while wireless CarPlay brings up its Wi-Fi Direct group: kind 2 first (with
 * no group, one is created through CreateGroupListener), kind 0 after createGroup failed (a group
 * may already stand), kind 1 from the waiter that polls after createGroup succeeded. A group with a name hands its name and passphrase to the manager and
 * releases the latch; kind 0 also releases it when there is no group, so start goes on without
 * Wi-Fi Direct, while kind 1 leaves that to the poll.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.concurrent.CountDownLatch;

public final class ExistingGroupInfoListener implements WifiP2pManager.GroupInfoListener {
    public final CarPlayWirelessManager owner;
    public final CountDownLatch latch;
    public final int kind;

    public ExistingGroupInfoListener(CarPlayWirelessManager owner, CountDownLatch latch, int kind) {
        this.owner = owner;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        String name = group != null ? group.getNetworkName() : null;
        if (name != null && name.length() != 0) {
            owner.groupPassphrase = group.getPassphrase();
            owner.groupNetworkName = name;
            Log4.i("CarPlayWireless: Wi-Fi Direct group " + name + " is up");
            latch.countDown();
        } else if (kind == 2) {
            owner.p2pManager.createGroup(owner.p2pChannel, new CreateGroupListener(owner, owner.p2pChannel, owner.p2pManager, latch));
        } else if (kind == 0) {
            Log4.warn("CarPlayWireless: no existing Wi-Fi Direct group");
            latch.countDown();
        }
    }
}
