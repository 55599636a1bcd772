/*
 * Result callback for one Wi-Fi Direct group-creation request, carrying every parameter of that
 * request so it can report back to WifiDirectManager. Both outcomes first check the session id, so
 * a callback from a superseded session is dropped. On failure everything, plus the reason and its
 * description, goes to onGroupCreateFailed. On success the manager's group state is reset, and
 * connection and group info are requested.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.SystemClock;

public final class GroupCreateListener implements WifiP2pManager.ActionListener {
    public final WifiBand band;
    public final String groupName;
    public final int fiveGhzRequested;
    public final int mode;
    public final WifiP2pManager p2pManager;
    public final WifiDirectManager owner;
    public final int sessionId;
    public final WifiP2pManager.Channel channel;
    public final GroupCallback listener;
    public final int attempt;

    public GroupCreateListener(WifiDirectManager wifiDirectManager, int sessionId, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, String str, int fiveGhzRequested, WifiBand band, int mode, GroupCallback listener, int attempt) {
        this.owner = wifiDirectManager;
        this.sessionId = sessionId;
        this.p2pManager = wifiP2pManager;
        this.channel = channel;
        this.groupName = str;
        this.fiveGhzRequested = fiveGhzRequested;
        this.band = band;
        this.mode = mode;
        this.listener = listener;
        this.attempt = attempt;
    }

    @Override
    public final void onFailure(int reason) {
        WifiDirectManager wifiDirectManager = this.owner;
        int sessionId = this.sessionId;
        // isStale receives the session id with a label naming this operation; a stale session
        // makes the failure a no-op.
        if (wifiDirectManager.isStale(sessionId, "the Native AA group create")) {
            return;
        }
        wifiDirectManager.onGroupCreateFailed(this.p2pManager, this.channel, this.mode, this.listener, this.attempt, this.fiveGhzRequested, this.groupName, reason, WifiDirectManager.describeFailure(reason, wifiDirectManager), null);
    }

    @Override
    public final void onSuccess() {
        WifiDirectManager wifiDirectManager = this.owner;
        int sessionId = this.sessionId;
        WifiP2pManager wifiP2pManager = this.p2pManager;
        WifiP2pManager.Channel channel = this.channel;
        // abortIfStale also gets the channel and the P2P manager, unlike isStale; a true result
        // ends the callback before any state changes.
        if (WifiDirectManager.abortIfStale(sessionId, wifiDirectManager, channel, wifiP2pManager)) {
            return;
        }
        Log4.info("WifiDirectManager: " + this.groupName + " createGroup SUCCESS!");
        MutableStateFlow state = WifiDirectState.state;
        WifiDirectState.setState(ConnectStage.CREATING_NETWORK);
        GroupCreateMode groupMode = GroupCreateMode.BANDED;
        long now = SystemClock.uptimeMillis();
        // The new group's start time is recorded, the client connect time is zeroed and the retry
        // count reset, while groupCreateCount grows by one per success.
        wifiDirectManager.groupStartTime = now;
        wifiDirectManager.clientConnectTime = 0L;
        wifiDirectManager.groupMode = groupMode;
        wifiDirectManager.groupCreateCount++;
        wifiDirectManager.retryCount = 0;
        wifiDirectManager.onGroupCreated();
        // Any positive fiveGhzRequested stops SessionRecorder with FIVE_GHZ_CHANNEL_REFUSED.
        if (this.fiveGhzRequested > 0) {
            SessionRecorder.stop(wifiDirectManager.context, NativeAaFailure2.FIVE_GHZ_CHANNEL_REFUSED);
        }
        // Only GHZ_2_4 reads as 2.4 GHz; every other band is reported as 5GHz requested.
        wifiDirectManager.bandStatus = this.band == WifiBand.GHZ_2_4 ? "2.4GHz requested" : "5GHz requested";
        wifiDirectManager.groupActive = true;
        // groupActive is set first, and the manager is passed as the listener for both requests,
        // so their answers arrive there.
        wifiP2pManager.requestConnectionInfo(channel, wifiDirectManager);
        wifiP2pManager.requestGroupInfo(channel, wifiDirectManager);
    }
}
