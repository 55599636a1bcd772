/*
 * Client-side proxy of a remote FYT/syu module: register sends transaction 3 with the callback
 * binder and the event code under the com.syu.ipc.IRemoteModule token.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteModuleProxy implements IRemoteModule {
    public final IBinder remote;

    public RemoteModuleProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public IBinder getBinder() {
        return remote;
    }

    @Override
    public void register(IBinder callback, int eventCode) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.syu.ipc.IRemoteModule");
            data.writeStrongBinder(callback);
            data.writeInt(eventCode);
            data.writeInt(1);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            AppLog.warn("CarKeyReceiver: the FYT module refused the key callback: " + e.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
