/*
 * Callback run when a Wi-Fi Direct operating channel request finishes, receiving whether a channel
 * was taken, whether the unit answered at all, and a reason text. It stores availability on the
 * WifiDirectManager and logs one of three outcomes. It then always asks the manager to create the
 * group with the captured WifiP2pManager and channel, so group creation goes ahead whatever the
 * channel result.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import android.net.wifi.p2p.WifiP2pManager;

public final class WifiDirectChannelContinuation implements Function3 {
    public final WifiDirectManager owner;
    public final int channel;
    public final int band;
    public final WifiP2pManager p2pManager;
    public final WifiP2pManager.Channel p2pChannel;

    public WifiDirectChannelContinuation(WifiDirectManager owner, int channel, int band,
                                         WifiP2pManager p2pManager, WifiP2pManager.Channel p2pChannel) {
        this.owner = owner;
        this.channel = channel;
        this.band = band;
        this.p2pManager = p2pManager;
        this.p2pChannel = p2pChannel;
    }

    @Override
    public final Object invoke(Object channelAvailable, Object channelRequestAnswered, Object failureReason) {
        WifiDirectManager owner = this.owner;
        int channel = this.channel;
        int band = this.band;
        WifiP2pManager p2pManager = this.p2pManager;
        WifiP2pManager.Channel p2pChannel = this.p2pChannel;
        // Both flags arrive boxed; a null Boolean would throw NullPointerException while unboxing.
        boolean channelAvailable2 = ((Boolean) channelAvailable).booleanValue();
        boolean channelRequestAnswered2 = ((Boolean) channelRequestAnswered).booleanValue();
        String failureReason2 = (String) failureReason;
        owner.channelAvailable = channelAvailable2;
        // When a channel was taken, the channel and band captured at construction are logged with
        // the reason text.
        if (channelAvailable2) {
            KeyLogUtils.logInfoBuilderChar(KeyLogUtils.buildMessage(
                    channel, band,
                    "WifiDirectManager: operating channel ", " (", " MHz) "),
                    failureReason2, '.');
        } else {
            String str;
            String str2;
            if (channelRequestAnswered2) {
                str = "WifiDirectManager: this unit would not take an operating channel (";
                str2 = "), so the group's band stays the driver's choice, as it was before.";
            } else {
                // Only the no-answer case sets channelRequestTimedOut, which the log says sends
                // the rest of the session straight to group creation.
                owner.channelRequestTimedOut = true;
                str = "WifiDirectManager: this unit never answered the operating channel request (";
                str2 = "), so the group's band stays the driver's choice and the rest of this session goes straight to creating the group.";
            }
            KeyLogUtils.logDebug(str, failureReason2, str2);
        }
        // Runs in all three cases, after channelAvailable has been recorded on the owner.
        owner.createGroup(p2pManager, p2pChannel, 0, "standard (no 5GHz API)");
        return Unit.INSTANCE;
    }
}
