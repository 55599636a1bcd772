/*
 * Packs one of two deferred actions into a Supplier whose invoke runs the branch that kind
 * selects, casting its three untyped fields to that branch's types. Kind 0 works on an AapService.
 * It may write a transport message, then make a USB-mode call, and then either tear down an
 * existing scan controller or start a wireless scan. Any other kind works on a WifiDirectManager,
 * either starting a group or aborting setup. Both branches return UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.aap.AapService;

public final class ServiceAction implements Function0 {

    /**
     * Decides the branch in invoke, and with it how target, argument and extra are cast. A wrong
     * pairing fails with ClassCastException.
     */
    public final int kind;

    public final boolean flag;

    public final Object target;

    public final Object argument;

    public final Object extra;

    public ServiceAction(boolean flag, Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                boolean shouldWrite = this.flag;
                AapService aapService = (AapService) this.target;
                ValueHolder4 valueHolder4 = (ValueHolder4) this.argument;
                AppSettings appSettings = (AppSettings) this.extra;
                if (shouldWrite) {
                    aapService.getSession().transport.send((AapMessage2) valueHolder4.value);
                }
                // Each later step re-checks stopped, so a service stopped partway through skips
                // the rest. The USB call runs only when the connection mode is exactly "usb".
                if (!aapService.stopped && appSettings.getConnectionMode().equals("usb")) {
                    SuspendingCaller.checkDevices(aapService.usbConnector, false, null, null, 30);
                }
                // The wireless work runs only if the service is live, wireless is neither
                // suppressed nor already active, and settings enable it.
                if (!aapService.stopped && !aapService.wirelessSuppressed && !aapService.wireless.isRunning() && appSettings.isWirelessEnabled()) {
                    ConnectionArbiter arbiter = ConnectionArbiter.INSTANCE;
                    boolean proceed;
                    // The arbiter's static flags are read and reset under its lock, so the
                    // decision and the reset happen as one step.
                    synchronized (arbiter) {
                        // A true result leaves proceed false and skips the wireless work. A false
                        // result clears the wireless deferral, and it clears the resume flag too
                        // unless USB is still deferred.
                        if (arbiter.tryBeginWireless(false)) {
                            proceed = false;
                        } else {
                            ConnectionArbiter.wirelessHeld = false;
                            if (!ConnectionArbiter.usbHeld) {
                                ConnectionArbiter.settlePending = false;
                            }
                            proceed = true;
                        }
                    }
                    if (proceed) {
                        aapService.wirelessPaused = false;
                        ScanControllerBase scanControllerBase = aapService.discovery.wifiDirectHolder.current;
                        // An existing controller is stopped according to its concrete type.
                        // ScanResources is unregistered from its host and then shut down,
                        // a WifiLauncher is released, and anything else gets onStop. A new scan
                        // starts only when no controller exists.
                        if (scanControllerBase != null) {
                            ScanResources scanResources = scanControllerBase instanceof ScanResources ? (ScanResources) scanControllerBase : null;
                            if (scanResources != null) {
                                scanResources.host.registry.remove(scanResources);
                                scanResources.shutdown(true);
                            } else {
                                WifiLauncher scanSession = scanControllerBase instanceof WifiLauncher ? (WifiLauncher) scanControllerBase : null;
                                if (scanSession != null) {
                                    scanSession.release();
                                } else if (scanControllerBase != null) {
                                    scanControllerBase.onStop();
                                }
                            }
                        } else {
                            aapService.startWireless();
                        }
                    }
                }
                return Unit.INSTANCE;
            // Every non-zero kind lands here. A true flag starts a group with 0 and a fallback
            // label, and false aborts group setup.
            default:
                boolean useFallback = this.flag;
                WifiDirectManager wifiDirectManager = (WifiDirectManager) this.target;
                WifiP2pManager wifiP2pManager = (WifiP2pManager) this.argument;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) this.extra;
                if (useFallback) {
                    wifiDirectManager.createGroup(wifiP2pManager, channel, 0, "standard fallback");
                } else {
                    wifiDirectManager.clearPendingCreate();
                }
                return Unit.INSTANCE;
        }
    }
}
