/*
 * Base of the client-side binder proxies for Play services' remote interfaces: it holds the remote
 * binder and the interface descriptor that every call's parcel opens with. The int names the
 * proxy's flavour; the Nearby proxies pass 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceProxyBase implements IInterface {
    public final int kind;
    public final IBinder remote;
    public final String descriptor;

    public ServiceProxyBase(int kind, IBinder remote, String descriptor) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
