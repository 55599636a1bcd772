/*
 * Binder proxy for the connection response listener interface, handing the remote binder and the
 * interface descriptor to ServiceProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class ConnectionResponseListenerProxy extends ServiceProxyBase {

    public ConnectionResponseListenerProxy(IBinder iBinder) {
        super(1, iBinder, "com.google.android.gms.nearby.internal.connection.IConnectionResponseListener");
    }
}
