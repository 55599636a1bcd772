/*
 * Wraps a binder as a proxy for one fixed remote interface, passing 1 and the descriptor to the
 * base class.
 */
package unnamed;

import android.os.IBinder;

public final class NearbyConnectionServiceProxy extends ServiceProxyBase {
    public NearbyConnectionServiceProxy(IBinder iBinder) {
        super(1, iBinder, "com.google.android.gms.nearby.internal.connection.INearbyConnectionService");
    }
}
