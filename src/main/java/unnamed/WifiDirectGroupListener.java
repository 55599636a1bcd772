/*
 * Receives the outcome of a Wi-Fi Direct group create and hands it back to WifiDirectManager. Both
 * callbacks first ask the manager whether this band's request is superseded, and drop the result
 * silently if it is. On success the group is reported with the create mode that matches the
 * variant. On failure the pending create is cleared, then one of three paths follows: a reset and
 * retry when the manager calls the reason busy, a remove-group retry for reason 2 under three
 * attempts, or a fallback. In the fallback, variant 0 moves to the framework profile, and other
 * variants try the next offered channel or give up and tear down.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;

import com.evtavan.openheadunit.App;

/**
 * Result callback of a Wi-Fi Direct group create. Variant 0 handles the named group created
 * without a band request, any other variant the group created from the platform's own profile.
 */
public final class WifiDirectGroupListener implements WifiP2pManager.ActionListener {
    /**
     * Manager whose state, helpers and handler every branch reads or changes.
     */
    public final WifiDirectManager owner;
    /**
     * Band the create was issued for; passed to the superseded checks.
     */
    public final int band;
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final String groupName;
    /**
     * Retry count so far, compared against 3 and carried unchanged into each follow-up task.
     */
    public final int attempts;
    /**
     * 0 selects the named, no-band create; any other value selects the framework-profile create.
     */
    public final int variant;

    public WifiDirectGroupListener(WifiDirectManager owner, int band, WifiP2pManager manager, WifiP2pManager.Channel channel,
                            String groupName, int attempts, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.band = band;
        this.manager = manager;
        this.channel = channel;
        this.groupName = groupName;
        this.attempts = attempts;
    }

    @Override
    public final void onSuccess() {
        int selected = this.variant;
        String name = this.groupName;
        WifiP2pManager.Channel channel = this.channel;
        WifiP2pManager wifiP2pManager = this.manager;
        int band = this.band;
        WifiDirectManager wifiDirect = this.owner;
        switch (selected) {
            case 0:
                // When the create is superseded, nothing is reported, so the manager is never told
                // about this group.
                if (!WifiDirectManager.isSupersededAfterCreate(band, wifiDirect, channel, wifiP2pManager)) {
                    WifiDirectManager.onGroupCreated(wifiDirect, wifiP2pManager, channel, name, GroupCreateMode.NAMED_NO_BAND);
                    return;
                }
                return;
            default:
                if (!WifiDirectManager.isSupersededAfterCreate(band, wifiDirect, channel, wifiP2pManager)) {
                    WifiDirectManager.onGroupCreated(wifiDirect, wifiP2pManager, channel, name, GroupCreateMode.FRAMEWORK_PROFILE);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFailure(int reason) {
        switch (this.variant) {
            case 0:
                WifiDirectManager wifiDirect = this.owner;
                // A superseded failure returns before clearPendingCreate, so the manager's pending
                // state is left untouched.
                if (!wifiDirect.isSuperseded(this.band, "the Native AA group create")) {
                    wifiDirect.clearPendingCreate();
                    String error = WifiDirectManager.describeFailure(reason, wifiDirect);
                    // The busy path resets, then retries through a wifiDirectTask2 tagged 3 and a
                    // P2pConnectTask tagged 0 that keep the same attempts and group name.
                    if (wifiDirect.isBusyReason(reason)) {
                        WifiP2pManager.Channel p2pChannel = this.channel;
                        WifiP2pManager p2pManager = this.manager;
                        wifiDirect.resetThenRetry(p2pManager, p2pChannel, new WifiDirectTask2(3, wifiDirect, p2pChannel, p2pManager), new P2pConnectTask(wifiDirect, p2pManager, p2pChannel, this.attempts, this.groupName, 0));
                    } else if (reason != 2 || this.attempts >= 3) {
                        // The refusal flag is set before the framework-profile create starts, so
                        // the manager already sees it while that create is in flight.
                        wifiDirect.namedGroupRefused = true;
                        KeyLogUtils.logDebug("WifiDirectManager: this unit refused a named group with no band request (", error, "), so the platform's own profile is asked for instead.");
                        wifiDirect.createFrameworkProfileGroup(this.manager, this.channel, 0, this.groupName);
                    } else {
                        AppLog.log("WifiDirectManager: standard createGroup failed (" + error + "), removing group and retrying standard in 2s...");
                        wifiDirect.reportStatus("the standard create was refused and is being retried");
                        // Timers are reset before removeGroup, and the RemoveGroupListener carries
                        // attempts, name and variant 0 into the retry.
                        wifiDirect.resetTimers();
                        WifiP2pManager p2pManager = this.manager;
                        WifiP2pManager.Channel p2pChannel = this.channel;
                        p2pManager.removeGroup(p2pChannel, new RemoveGroupListener(wifiDirect, p2pManager, p2pChannel, this.attempts, this.groupName, 0));
                    }
                    return;
                }
                return;
            default:
                WifiDirectManager current = this.owner;
                if (!current.isSuperseded(this.band, "the Native AA group create")) {
                    current.clearPendingCreate();
                    String error = WifiDirectManager.describeFailure(reason, current);
                    if (current.isBusyReason(reason)) {
                        WifiDirectManager target = this.owner;
                        WifiP2pManager p2pManager = this.manager;
                        WifiP2pManager.Channel p2pChannel = this.channel;
                        // Same busy retry as variant 0, but the tags are 4 and 1, so the retry
                        // comes back into the framework-profile path.
                        target.resetThenRetry(p2pManager, p2pChannel, new WifiDirectTask2(4, target, p2pChannel, p2pManager), new P2pConnectTask(target, p2pManager, p2pChannel, this.attempts, this.groupName, 1));
                    } else if (reason != 2 || this.attempts >= 3) {
                        // With a requested operating channel, channelIndex is advanced before
                        // retryOnChannel runs, so the retry uses the next offered channel rather
                        // than the same one.
                        if (current.channelRequested) {
                            current.channelIndex++;
                            KeyLogUtils.logDebug("WifiDirectManager: no group formed while an operating channel was requested (", error, ") - this unit cannot host a group owner on that band. Trying the next channel it was offered.");
                            current.resetTimers();
                            WifiP2pManager p2pManager = this.manager;
                            WifiP2pManager.Channel p2pChannel = this.channel;
                            WifiDirectManager source = this.owner;
                            Handler handler = source.handler;
                            ManagerStep step = new ManagerStep(source, 1);
                            P2pGroupHelper.retryOnChannel(p2pManager, p2pChannel, 0, handler, step);
                        } else {
                            Long elapsed = current.elapsedSinceCreate();
                            // Only the report depends on this test: reason 2 with less than 120000
                            // ms since the create only logs and waits, while a null elapsed time
                            // or 30 s past that is reported. Either way the teardown below still
                            // runs. Because of the branch above, reason 2 here means attempts is
                            // already 3 or more.
                            if (reason == 2 && elapsed != null && elapsed.longValue() < 120000L) {
                                KeyLogUtils.logDebug("WifiDirectManager: no group yet (", error, "), but this unit is still finishing a create of ours rather than refusing to host one. Waiting for it.");
                            } else {
                                current.reportGroupFailure(error);
                            }
                            // Only a group created under this exact name clears the remembered
                            // preference. commit writes it synchronously before the teardown.
                            if (java.util.Objects.equals(this.groupName, "standard (banded refusal remembered)")) {
                                App.Companion appConfig = App.Companion;
                                SharedPreferences.Editor edit = ServiceContainer.from(current.context).settings.preferences().edit();
                                edit.remove("wifi-direct-banded-refused-on");
                                edit.commit();
                                AppLog.log("WifiDirectManager: the remembered no-band route failed too; forgetting it so the next bring-up asks for the band again.");
                            }
                            // Both flags are cleared before tearDown, so the manager is no longer
                            // marked as creating or bringing up when the teardown runs.
                            current.creating = false;
                            current.bringUpActive = false;
                            current.tearDown("the unit refused the group");
                        }
                    } else {
                        KeyLogUtils.logDebug("WifiDirectManager: standard createGroup failed (", error, "), removing group and retrying standard in 2s...");
                        current.reportStatus("the standard create was refused and is being retried");
                        current.resetTimers();
                        WifiP2pManager p2pManager = this.manager;
                        WifiP2pManager.Channel p2pChannel = this.channel;
                        // Same remove-and-retry as variant 0, but tagged 1 so the retry stays on
                        // the framework-profile path.
                        p2pManager.removeGroup(p2pChannel, new RemoveGroupListener(current, p2pManager, p2pChannel, this.attempts, this.groupName, 1));
                    }
                    return;
                }
                return;
        }
    }
}
