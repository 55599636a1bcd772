/*
 * Deferred WiFi Direct cleanup step chosen by mode. Mode 2 releases the kept group and records the
 * teardown time; every other mode only removes the group through the manager. It always returns
 * the unit instance.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.SystemClock;

public final class WifiDirectTask2 implements Function0 {

    public final WifiDirectManager manager;

    public final WifiP2pManager p2pManager;

    public final WifiP2pManager.Channel channel;

    public final int mode;

    public WifiDirectTask2(int mode, WifiDirectManager manager, WifiP2pManager.Channel channel, WifiP2pManager p2pManager) {
        this.mode = mode;
        this.manager = manager;
        this.p2pManager = p2pManager;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                manager.removeGroup(p2pManager, channel);
                return Unit.INSTANCE;
            case 1:
                manager.removeGroup(p2pManager, channel);
                return Unit.INSTANCE;
            case 2: {
                // Publishes a teardown record stamped with the current elapsed-realtime under
                // STATE_LOCK before the release, so readers holding the lock see a consistent
                // value.
                Log4.i("WifiDirectManager: releasing the kept group, the next mode does not use WiFi Direct");
                long elapsedRealtime = SystemClock.elapsedRealtime();
                synchronized (WifiDirectManager.STATE_LOCK) {
                    WifiDirectManager.teardown = new P2pTeardown(false, false, false, elapsedRealtime);
                }
                // The same timestamp is passed to releaseKeptGroup, together with whether the
                // device runs API 27 or later.
                manager.releaseKeptGroup(p2pManager, channel, elapsedRealtime, Build.VERSION.SDK_INT >= 27);
                return Unit.INSTANCE;
            }
            case 3:
                manager.removeGroup(p2pManager, channel);
                return Unit.INSTANCE;
            default:
                manager.removeGroup(p2pManager, channel);
                return Unit.INSTANCE;
        }
    }
}
