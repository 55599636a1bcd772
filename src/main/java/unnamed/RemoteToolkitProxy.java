/*
 * Client-side Binder proxy for the IRemoteToolkit interface token. queryModule sends one
 * transaction and turns the binder it returns into an IRemoteModule.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class RemoteToolkitProxy implements IRemoteToolkit {
    public final IBinder remote;

    public RemoteToolkitProxy(IBinder iBinder) {
        iBinder.getClass();
        this.remote = iBinder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final IRemoteModule queryModule() {
        IRemoteModule module;
        try {
            Parcel obtain = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.syu.ipc.IRemoteToolkit");
                obtain.writeInt(0);
                // Flags 0 make this a blocking call. readException rethrows any exception the
                // remote side wrote, before the reply is read.
                this.remote.transact(1, obtain, reply, 0);
                reply.readException();
                IBinder readStrongBinder = reply.readStrongBinder();
                if (readStrongBinder == null) {
                    module = null;
                } else {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.syu.ipc.IRemoteModule");
                    // A binder from the same process yields its own interface and is used
                    // directly; a remote binder is wrapped in RemoteModuleProxy.
                    module = queryLocalInterface instanceof IRemoteModule ? (IRemoteModule) queryLocalInterface : new RemoteModuleProxy(readStrongBinder);
                }
                return module;
            } finally {
                // Both parcels return to the pool whether the call succeeds or throws.
                obtain.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            // The throw only satisfies the compiler, since sneakyThrow never returns. A checked
            // RemoteException therefore escapes undeclared.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
