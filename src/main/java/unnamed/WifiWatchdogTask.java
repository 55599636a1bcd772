/*
 * Runnable that carries out one Wi-Fi Direct recovery step on a shared WifiDirectManager, chosen
 * by action. Action 0 restarts the group if a restart is pending, 1 restarts discovery, 2 checks
 * or recreates the group, and 3 runs the join watchdog. Any other value clears the
 * projection-active flag when no phone has joined. Every branch reads the manager's fields when
 * the task runs, not when it was posted.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function0;

import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.aap.AapService;

/**
 * Deferred task posted by {@link WifiDirectManager}; {@code action} selects which one runs.
 */
public final class WifiWatchdogTask implements Runnable {

    public final int action;
    public final WifiDirectManager manager;

    public WifiWatchdogTask(WifiDirectManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (manager.restartPending) {
                    // Clearing the flag before startGroup makes a second queued copy of this task
                    // do nothing.
                    manager.restartPending = false;
                    manager.startGroup();
                }
                break;
            case 1:
                manager.restartDiscovery(0);
                break;
            case 2:
                recreateGroup();
                break;
            case 3:
                joinWatchdogCheck();
                break;
            default:
                defaultTask();
                break;
        }
    }

    private void defaultTask() {
        if (!manager.phoneJoined) {
            MutableStateFlow projectionState = AapService.projectionActiveState;
            projectionState.setValue(Boolean.FALSE);
        }
    }

    private void joinWatchdogCheck() {
        Function0 sessionCheck = manager.sessionConnectedCheck;
        // Checks run in priority order. A connected session cancels recovery and resets the
        // attempt count, and a handshake in flight re-arms the watchdog. A group that once carried
        // a session goes to the wake-poke check; otherwise the group is rebuilt only if no phone
        // joined. A missing callback counts as false.
        if (sessionCheck != null && (Boolean) sessionCheck.invoke()) {
            Log4.i("WifiDirectManager: Native AA join watchdog fired but a session is already connected — cancelling recovery, not tearing down a working connection.");
            manager.cancelJoinRecovery();
            manager.recoveryAttempts = 0;
        }
        else {
            Function0 handoff = manager.handshakeInFlightCheck;
            if (handoff != null && (Boolean) handoff.invoke()) {
                Log4.i("WifiDirectManager: Native AA join watchdog fired but a Bluetooth handshake or handoff is in flight — deferring recovery.");
                manager.rearmJoinWatchdog(null);
            }
            else if (manager.groupHadSession){
                buildJoinHandler();
            }
            else if (!manager.phoneJoined) {
                manager.rebuildGroup("no phone joined within 60s", false);
            }
        }
    }

    private void buildJoinHandler() {
        // Once the phone has ignored enough wake pokes, recreate the group
        // instead of re-arming the join watchdog.
        int wakePokes = 0;
        Function0 current;
        current = manager.ignoredWakePokes;
        if (current != null) {
            wakePokes = ((Number) current.invoke()).intValue();
        }
        int i = wakePokes;
        // With 3 ignored pokes the watchdog is re-armed; at 4 or more the group is rebuilt.
        // Without the callback the count stays 0, so the watchdog is re-armed every time.
        if (i >= 4){
            Log4.w("WifiDirectManager: Native AA — the phone has ignored " + wakePokes + " wake pokes since this group last carried a session, so the network it saved is not reaching it either; recreating the group.");
            manager.rebuildGroup("the phone stopped returning to a group it had joined", true);
        }
        else {
            manager.rearmJoinWatchdog(null);
        }
    }

    private void recreateGroup() {
        WifiP2pManager manager;
        WifiP2pManager.Channel channel;
        manager = this.manager.p2pManager;
        channel = this.manager.channel;
        // Without a p2p manager or channel the group info cannot be requested, so the group is
        // started afresh.
        if (manager == null || channel == null) {
            this.manager.startGroup();
        }
        else {
            int generation;
            // The generation is read before beginGroupCheck runs, and that earlier value goes to
            // the refresher along with the manager, channel and p2p manager.
            generation = this.manager.groupGeneration;
            this.manager.beginGroupCheck();
            manager.requestGroupInfo(channel, new WifiDirectGroupRefresher(generation, this.manager, channel, manager));
        }
    }
}
