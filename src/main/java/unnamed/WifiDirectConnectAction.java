/*
 * Calls WifiDirectManager.connectToPeer with the stored channel, delay and force flag for the
 * first address accepted. compareAndSet on the shared AtomicBoolean turns every later call into a
 * no-op, whether it comes from this action or any other that shares the flag.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.concurrent.atomic.AtomicBoolean;

// Connects to the first reported peer address only once.
public final class WifiDirectConnectAction implements Function1 {
    public final WifiP2pManager.Channel channel;
    public final long delayForce;
    public final AtomicBoolean started;
    public final boolean force;

    public WifiDirectConnectAction(AtomicBoolean started, WifiDirectManager manager, WifiP2pManager.Channel channel, long delayForce, boolean force) {
        this.started = started; this.channel = channel; this.delayForce = delayForce; this.force = force;
    }

    @Override
    public Object invoke(Object deviceAddress) {
        // A null address throws here, before the flag is set, so it does not use up the single
        // attempt.
        deviceAddress.getClass();
        if (this.started.compareAndSet(false, true))
            WifiDirectManager.connectToPeer(channel, delayForce, (String) deviceAddress, force);
        return Unit.INSTANCE;
    }
}
