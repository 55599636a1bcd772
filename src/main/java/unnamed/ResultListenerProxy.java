/*
 * Client-side binder proxy for the remote result listener, bound to its interface descriptor
 * through ServiceProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class ResultListenerProxy extends ServiceProxyBase implements ResultListener {
    public ResultListenerProxy(IBinder remote) {
        super(1, remote, "com.google.android.gms.nearby.internal.connection.IResultListener");
    }
}
