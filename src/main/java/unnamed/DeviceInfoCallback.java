/*
 * Hears the address of this unit's own Wi-Fi Direct device, or null when the system reports no
 * device (CarLauncherCompat.requestWifiDeviceInfo).
 */
package unnamed;

public interface DeviceInfoCallback {
    void onDeviceAddress(String address);
}
