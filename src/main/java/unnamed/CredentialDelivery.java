/*
 * Meant to run off the main thread, since it sleeps while polling the interface for an address. It
 * then checks the group generation against the manager, resolves identity stability when required,
 * advances the shared connection stage and calls the manager's callback. interfaceName and bssid
 * are holders read at run time, so values set after construction are the ones used. Every failure,
 * an interrupted sleep included, is only logged.
 */
package unnamed;

/**
 * Waits for the group's IP address and hands the join credentials to the listener, unless the
 * group it was started for has been replaced in the meantime.
 */
public final class CredentialDelivery implements Runnable {
    public final WifiDirectManager wifiDirect;
    public final ValueHolder4 interfaceName;
    public final int attempts;
    public final boolean isGroupOwner;
    public final int groupId;
    public final String ssid;
    public final String passphrase;
    public final IdentityStability identityState;
    public final IdentityCallback listener;
    public final ValueHolder4 bssid;

    public CredentialDelivery(WifiDirectManager wifiDirect, ValueHolder4 interfaceName, int attempts, boolean isGroupOwner, int groupId, String ssid, String passphrase, IdentityStability identityState, IdentityCallback listener, ValueHolder4 bssid) {
        this.wifiDirect = wifiDirect;
        this.interfaceName = interfaceName;
        this.attempts = attempts;
        this.isGroupOwner = isGroupOwner;
        this.groupId = groupId;
        this.ssid = ssid;
        this.passphrase = passphrase;
        this.identityState = identityState;
        this.listener = listener;
        this.bssid = bssid;
    }

    @Override public final void run() {
        try {
            String ipAddress = WifiDirectManager.readIpAddress((String) interfaceName.value);
            int attemptsLeft = 0;
            // One read happens before the loop, then at most attempts more, each after a
            // one-second sleep; with attempts = 5 the address is read up to six times over about
            // five seconds.
            while (ipAddress == null && attemptsLeft < attempts) {
                attemptsLeft++;
                Log4.debug("WifiDirectManager: Waiting for IP on interface " + (interfaceName.value != null ? interfaceName.value : "any p2p") + " (Attempt " + attemptsLeft + "/" + attempts + ")...");
                Thread.sleep(1000);
                ipAddress = WifiDirectManager.readIpAddress((String) interfaceName.value);
            }
            String deliveredIp = ipAddress;
            // Only the group owner gets a fixed fallback address; a client with no address ends in
            // the error branch below.
            if (deliveredIp == null && isGroupOwner) {
                deliveredIp = "192.168.49.1";
            }
            // The generation is compared after the wait, so a group replaced during the sleeps is
            // caught.
            if (groupId != wifiDirect.groupGeneration) {
                Log4.info("WifiDirectManager: not delivering credentials for " + ssid + " - that group was replaced while this was waiting for an IP, and the phone must not be sent a network that no longer exists.");
                return;
            }
            if (deliveredIp != null) {
                // Identity is resolved only for a group owner and only when the manager asks for
                // it; otherwise the state given at construction is reported unchanged.
                IdentityStability state = wifiDirect.needsIdentityResolution() && isGroupOwner
                        ? wifiDirect.resolveIdentity(ssid, passphrase, ipAddress, groupId, identityState, listener)
                        : identityState;
                String stableLabel;
                // Labels follow ordinal position, so reordering the IdentityStability constants
                // changes the logged text.
                switch (state.ordinal()) {
                    case 0:
                        stableLabel = "yes";
                        break;
                    case 1:
                        stableLabel = "unproven";
                        break;
                    case 2:
                        stableLabel = "no";
                        break;
                    case 3:
                        stableLabel = "no (the platform names it)";
                        break;
                    case 4:
                        stableLabel = "not measured";
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                Log4.info("WifiDirectManager: SUCCESS - Providing credentials to listener. SSID=" + ssid + ", IP=" + deliveredIp + ", BSSID=" + bssid.value + ", identity stable=" + stableLabel);
                // The stage moves forward before the callback, and advanceState ignores it if a
                // later stage is already set.
                WifiDirectState.advanceState(ConnectStage.CREATING_NETWORK);
                TransportListener cb = wifiDirect.callback;
                // With no callback registered the stage still advances but nothing is delivered.
                if (cb != null) {
                    cb.onDispatch(ssid, passphrase, deliveredIp, bssid.value, state);
                }
            } else {
                Log4.error("WifiDirectManager: FAILED to get valid IP for credentials delivery.");
            }
        } catch (Exception e) {
            Log4.exception("WifiDirectManager: Error in credential delivery thread", e);
        }
    }
}
