/*
 * Hands the Wi-Fi Direct device info that WifiP2pManager.requestDeviceInfo reports to a
 * DeviceInfoCallback as the device's address.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

public final class DeviceInfoListener implements WifiP2pManager.DeviceInfoListener {
    public final DeviceInfoCallback callback;

    public DeviceInfoListener(DeviceInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeviceInfoAvailable(WifiP2pDevice device) {
        callback.onDeviceAddress(device != null ? device.deviceAddress : null);
    }
}
