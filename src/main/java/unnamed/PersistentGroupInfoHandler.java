/*
 * The hidden WifiP2pManager.PersistentGroupInfoListener of a persistent-profile purge, behind a
 * dynamic proxy. When the platform lists its saved groups it deletes, through the hidden
 * deletePersistentGroup, each one named like this unit's group (every one when the name is not
 * known), and ends the PurgeLock once every delete has answered. toString, hashCode and equals
 * follow the proxy's identity.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PersistentGroupInfoHandler implements InvocationHandler {
    public final PurgeLock lock;
    public final WifiP2pManager p2pManager;
    public final WifiP2pManager.Channel channel;
    public final String networkName;

    public PersistentGroupInfoHandler(PurgeLock lock, WifiP2pManager p2pManager, WifiP2pManager.Channel channel, String networkName) {
        this.lock = lock;
        this.p2pManager = p2pManager;
        this.channel = channel;
        this.networkName = networkName;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "toString":
                return "PersistentGroupInfoListener@" + Integer.toHexString(System.identityHashCode(proxy));
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return args != null && args[0] == proxy;
            case "onPersistentGroupInfoAvailable":
                onGroups(args != null ? args[0] : null);
                return null;
            default:
                return null;
        }
    }

    private void onGroups(Object groupList) throws Exception {
        if (!this.lock.isActive()) {
            return;
        }
        List<Integer> netIds = new ArrayList<>();
        if (groupList != null) {
            Collection<?> groups = (Collection<?>) groupList.getClass().getMethod("getGroupList").invoke(groupList);
            for (Object o : groups) {
                WifiP2pGroup group = (WifiP2pGroup) o;
                if (this.networkName == null || this.networkName.equals(group.getNetworkName())) {
                    netIds.add((Integer) WifiP2pGroupReflection.getNetworkIdMethod.invoke(group));
                }
            }
        }
        if (netIds.isEmpty()) {
            this.lock.report("found no saved profile" + (this.networkName != null ? " named " + this.networkName : ""));
            return;
        }
        Method delete = this.p2pManager.getClass().getMethod("deletePersistentGroup",
                WifiP2pManager.Channel.class, int.class, WifiP2pManager.ActionListener.class);
        AtomicInteger left = new AtomicInteger(netIds.size());
        AtomicInteger failed = new AtomicInteger();
        for (Integer netId : netIds) {
            delete.invoke(this.p2pManager, this.channel, netId, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    answered();
                }

                @Override
                public void onFailure(int reason) {
                    AppLog.w("WifiDirectManager: deleting saved profile " + netId + " failed (reason=" + reason + ")");
                    failed.incrementAndGet();
                    answered();
                }

                private void answered() {
                    if (left.decrementAndGet() == 0) {
                        lock.report("deleted " + (netIds.size() - failed.get()) + " of " + netIds.size() + " saved profiles");
                    }
                }
            });
        }
    }
}
