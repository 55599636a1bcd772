/*
 * The two steps of UsbDeviceUtils.getLocalIpAddress over ConnectivityManager's networks: kind 0
 * keeps the Wi-Fi networks, kind 1 gives a network's first IPv4 address as dotted text, or null
 * when it has none.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;

import kotlin.jvm.functions.Function1;

public final class NetworkLookup implements Function1 {
    public final ConnectivityManager manager;
    public final int kind;

    public NetworkLookup(ConnectivityManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        Network network = (Network) value;
        if (kind == 0) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        LinkProperties properties = manager.getLinkProperties(network);
        if (properties == null) {
            return null;
        }
        for (LinkAddress address : properties.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return address.getAddress().getHostAddress();
            }
        }
        return null;
    }
}
