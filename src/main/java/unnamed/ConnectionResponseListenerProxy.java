/*
 * Binder proxy for the connection response listener interface, handing the remote binder and the
 * interface descriptor to BaseBinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class ConnectionResponseListenerProxy extends BaseBinderProxy {

    public ConnectionResponseListenerProxy(IBinder iBinder) {
        super(1, iBinder, "com.google.android.gms.nearby.internal.connection.IConnectionResponseListener");
    }
}
