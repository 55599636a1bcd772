/*
 * Handles the outcome of a Wi-Fi Direct cancel request sent while group creation is stuck. Both
 * callbacks share one BooleanHolder, so only the first outcome acts, and each removes the pending
 * timeout task from the manager's handler. Success clears the group-create stamp, restarts group
 * creation and runs the success action after 500 ms. Failure logs the described reason, clears the
 * retry stamp and runs the retry action after 2000 ms.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;

public final class WifiDirectCancelListener implements WifiP2pManager.ActionListener {
    public final BooleanHolder state;
    public final WifiDirectManager manager;
    public final DispatchRunnable2 timeoutTask;
    public final DisconnectAction successAction;
    public final DisconnectAction retryAction;

    public WifiDirectCancelListener(BooleanHolder state, WifiDirectManager manager, DispatchRunnable2 timeoutTask, DisconnectAction successAction, DisconnectAction retryAction) {
        this.state = state;
        this.manager = manager;
        this.timeoutTask = timeoutTask;
        this.successAction = successAction;
        this.retryAction = retryAction;
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        WifiDirectManager wifiDirectManager = this.manager;
        Handler mainHandler = wifiDirectManager.handler;
        BooleanHolder state = this.state;
        // A later callback finds the flag already set and returns, so the follow-up is scheduled
        // at most once per request.
        if (state.value) {
            return;
        }
        state.value = true;
        // Removing the timeout first stops it from firing after this outcome has been handled.
        mainHandler.removeCallbacks(this.timeoutTask);
        Log4.warn("WifiDirectManager: cancelling the stuck group creation was refused (" + WifiDirectManager.describeFailure(reason, wifiDirectManager) + "); retrying anyway.");
        wifiDirectManager.retryStamp = 0L;
        mainHandler.postDelayed(new TaskRunnable2(5, this.retryAction), 2000L);
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        BooleanHolder state = this.state;
        if (state.value) {
            return;
        }
        state.value = true;
        WifiDirectManager wifiDirectManager = this.manager;
        wifiDirectManager.handler.removeCallbacks(this.timeoutTask);
        Log4.info("WifiDirectManager: the stuck group creation was cancelled; asking for a group differently.");
        wifiDirectManager.groupCreateStamp = 0L;
        wifiDirectManager.restartGroupCreation("the stuck create was cancelled");
        wifiDirectManager.handler.postDelayed(new TaskRunnable2(4, this.successAction), 500L);
    }
}
