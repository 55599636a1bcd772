/*
 * The scan-control service that runs under Shizuku ("com.evtavan.openheadunit.IWifiScanControl"):
 * it reads the Wi-Fi scan state for a mode, applies a new mode for a client token, renews a
 * client's hold, and restores a client's earlier mode.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface IRestoreService extends IInterface {
    int readState(int mode);

    boolean apply(IBinder token, String tag, int newMode, int restoreMode);

    boolean renew(String token);

    boolean restore(String aapClientName, int mode, int token);
}
