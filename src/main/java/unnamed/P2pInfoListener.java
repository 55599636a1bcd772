/*
 * Receives this unit's own Wi-Fi Direct device info (API 29+), asked for when a connection comes
 * up: its name becomes AapService.localDeviceName and its address the manager's
 * localDeviceAddress, as the THIS_DEVICE_CHANGED broadcast does.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.aap.AapService;

public final class P2pInfoListener implements WifiP2pManager.DeviceInfoListener {
    public final WifiDirectManager manager;
    public final int kind;

    public P2pInfoListener(WifiDirectManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onDeviceInfoAvailable(WifiP2pDevice device) {
        if (device == null) {
            return;
        }
        AapService.localDeviceName.setValue(device.deviceName);
        manager.localDeviceAddress = device.deviceAddress;
    }
}
