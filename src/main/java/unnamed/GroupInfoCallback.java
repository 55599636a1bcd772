/*
 * Receives Wi-Fi P2P group info for a WifiDirectManager and acts on it according to kind, but only
 * after checking that the request's token is not stale. Kind 0 handles a settings refresh and
 * makes sure a group exists unless one is already being created. Other kinds create a new group
 * when none exists. When one does exist, they remove it through a callback that carries the same
 * token, so a fresh group can follow.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

public final class GroupInfoCallback implements WifiP2pManager.GroupInfoListener {

    public final int kind;

    public final WifiDirectManager manager;

    public final int token;

    public GroupInfoCallback(WifiDirectManager manager, int token, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.token = token;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        // kind 0 is the settings-refresh path, and every other value is the group creation or
        // recreation path.
        switch (this.kind) {
            case 0:
                WifiDirectManager wifiDirectManager = this.manager;
                if (wifiDirectManager.isStale(this.token, "settings Helper refresh")) {
                    break;
                } else if (wifiP2pGroup != null || wifiDirectManager.creatingGroup || wifiDirectManager.recreatingGroup) {
                    if (wifiP2pGroup == null) {
                        Log4.i("WifiDirectManager: settings refresh keeps the pending group creation");
                        break;
                    }
                } else {
                    wifiDirectManager.ensureGroup();
                }
                break;
            default:
                WifiDirectManager wifiDirectManager2 = this.manager;
                int token = this.token;
                if (wifiP2pGroup == null) {
                    Log4.i("No existing P2P group, creating new one");
                    // recreatingGroup is cleared before the stale check, so it resets even when a
                    // stale token stops the creation.
                    wifiDirectManager2.recreatingGroup = false;
                    if (!wifiDirectManager2.isStale(token, "group creation")) {
                        wifiDirectManager2.createGroup(0);
                    }
                    break;
                } else {
                    Log4.i("WifiDirectManager: Existing P2P group found — removing and recreating fresh for a clean WPS/PBC registrar");
                    // The name and passphrase are dropped even when the token is stale or channel
                    // or manager is null. In those cases no removal is requested.
                    wifiDirectManager2.networkName = null;
                    wifiDirectManager2.passphrase = null;
                    if (!wifiDirectManager2.isStale(token, "group recreate") && wifiDirectManager2.channel != null && wifiDirectManager2.manager != null) {
                        wifiDirectManager2.manager.removeGroup(wifiDirectManager2.channel, new WifiDirectActionCallback(wifiDirectManager2, token, 0));
                    }
                }
                break;
        }
    }
}
