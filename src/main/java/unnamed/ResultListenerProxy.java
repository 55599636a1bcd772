/*
 * Client-side binder proxy for the remote result listener, bound to its interface descriptor
 * through ProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class ResultListenerProxy extends ProxyBase implements ResultListener {
    public ResultListenerProxy(IBinder remote) {
        super(1, remote, "com.google.android.gms.nearby.internal.connection.IResultListener");
    }
}
