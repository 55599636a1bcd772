/*
 * Told when resolving a Wi-Fi Direct group's identity finds that the network name or BSSID a phone
 * was given has changed.
 */
package unnamed;

public interface IdentityCallback {
    void onIdentityChanged(String ssid, IdentityStability stability);
}
