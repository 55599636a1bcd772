/*
 * Receives a device address string for WifiDirectManager. Kind 0 always stores it as
 * localDeviceAddress, while any other kind stores it only when no usable address is known yet.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class WifiDirectAddressCallback implements Function1 {
    public final WifiDirectManager manager;
    public final int kind;

    public WifiDirectAddressCallback(WifiDirectManager wifiDirectManager, int kind) {
        this.kind = kind;
        this.manager = wifiDirectManager;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        WifiDirectManager wifiDirectManager = this.manager;
        String str = (String) obj;
        switch (kind) {
            case 0:
                // getClass() throws NullPointerException for a null address before anything is
                // logged or stored.
                str.getClass();
                Log4.info("WifiDirectManager: requestDeviceInfo success: " + str);
                wifiDirectManager.localDeviceAddress = str;
                return unit;
            default:
                str.getClass();
                String known = wifiDirectManager.localDeviceAddress;
                // Null and the two fixed literals compared here count as unknown and are replaced,
                // while any other stored address is kept.
                if (known == null || known.equals("00:00:00:00:00:00") || java.util.Objects.equals(wifiDirectManager.localDeviceAddress, "02:00:00:00:00:00")) {
                    Log4.debug("WifiDirectManager: Pre-fetched localDeviceAddress on connect: " + str);
                    wifiDirectManager.localDeviceAddress = str;
                }
                return unit;
        }
    }
}
