/*
 * WifiScanManager's connection to the Wi-Fi scan-control user service that Shizuku runs for the
 * app: a connected binder becomes the scan-control proxy and the state is recomputed (which
 * schedules the control loop); a lost connection goes to onServiceLost.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceCallback implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null || !binder.pingBinder()) {
            WifiScanManager.onServiceLost();
            return;
        }
        WifiScanManager.shizukuService = new WifiScanControlProxy(binder);
        WifiScanManager.serviceAlive = true;
        WifiScanManager.working = false;
        WifiScanManager.updateState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        WifiScanManager.onServiceLost();
    }
}
