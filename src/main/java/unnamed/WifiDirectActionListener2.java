/*
 * WifiP2pManager callback whose behavior is picked by which constructor built it. Mode 0 wraps a
 * PersistentGroupRotation and continues that rotation whether the group removal succeeded or
 * failed, logging the failure reason first. Mode 1 follows a peer-discovery request. On success it
 * logs that discovery is running and may schedule a watchdog. On failure it logs the reason and
 * resets the shared AapService discovery flag to false. The manager supplies the session check,
 * the handler, and failure descriptions.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function0;

import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.aap.AapService;

public final class WifiDirectActionListener2 implements WifiP2pManager.ActionListener {
    /**
     * 0 for the group-rotation constructor, 1 for the discovery constructor; onSuccess and
     * onFailure branch on it.
     */
    public final int mode;
    public final WifiDirectManager manager;
    /**
     * Either a PersistentGroupRotation (mode 0) or the AppSettings (mode 1); the callbacks cast it
     * to match the mode.
     */
    public final Object target;

    /**
     * Mode 0: used around a group removal, so the stored rotation is invoked on both outcomes.
     */
    public WifiDirectActionListener2(PersistentGroupRotation persistentGroupRotation, WifiDirectManager wifiDirectManager) {
        this.mode = 0;
        this.target = persistentGroupRotation;
        this.manager = wifiDirectManager;
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        switch (this.mode) {
            case 0:
                PersistentGroupRotation persistentGroupRotation = (PersistentGroupRotation) this.target;
                persistentGroupRotation.invoke();
                return;
            default:
                AppSettings activity = (AppSettings) this.target;
                WifiDirectManager wifiDirectManager = this.manager;
                Function0 sessionCheck = wifiDirectManager.sessionActiveCheck;
                // The suffix is added only when a session check is installed and currently returns
                // true; with no check the message has no suffix.
                Log4.logFormatted("WifiDirectManager: Discovery active - peer search running%s", sessionCheck != null && ((Boolean) sessionCheck.invoke()).booleanValue() ? " while an Android Auto session is connected" : "");
                // The watchdog is scheduled only for a HELPER role over a WIFI_DIRECT connection;
                // it runs 2500 ms later on the manager's handler.
                if (activity.getConnectionMode() == ConnectionMode2.HELPER && activity.getStrategy() == ConnectionStrategy.WIFI_DIRECT) {
                    wifiDirectManager.handler.postDelayed(new WifiWatchdogTask(wifiDirectManager, 4), 2500L);
                    return;
                }
                return;
        }
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        switch (this.mode) {
            case 0:
                // Failure here does not stop the sequence: the rotation still proceeds right after
                // logging.
                Log4.log("WifiDirectManager: Native AA removeGroup before recreate failed (reason=" + WifiDirectManager.describeFailure(reason, this.manager) + "); expected if no group existed");
                PersistentGroupRotation persistentGroupRotation = (PersistentGroupRotation) this.target;
                persistentGroupRotation.invoke();
                return;
            default:
                Log4.logFailure("WifiDirectManager: Discovery failed: " + reason);
                MutableStateFlow discoveryState = AapService.discoveryActive;
                Boolean bool = Boolean.FALSE;
                // The getClass call makes a missing shared state cell fail with
                // NullPointerException before the update.
                discoveryState.getClass();
                discoveryState.setValue(bool);
                return;
        }
    }

    /**
     * Mode 1: the settings supply the connection mode and transport checked when discovery
     * succeeds.
     */
    public WifiDirectActionListener2(WifiDirectManager wifiDirectManager, AppSettings activity) {
        this.mode = 1;
        this.target = activity;
        this.manager = wifiDirectManager;
    }
}
