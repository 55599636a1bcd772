/*
 * Stores each network reported as available into a shared holder and counts down a latch, so a
 * thread waiting on the latch can read the network.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.CountDownLatch;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final ValueHolder4 owner;
    public final CountDownLatch latch;
    public NetworkAvailabilityCallback(final ValueHolder4 owner, final CountDownLatch latch) {
        super();
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public final void onAvailable(final Network network) {
        if(network == null) throw new NullPointerException("Parameter network is null");
        // The value is stored before countDown, so the waiter sees it once the latch opens; later
        // calls overwrite it.
        owner.value = network;
        latch.countDown();
    }
}
