/*
 * Client-side binder proxy that forwards calls to a remote service through the IBinder it wraps.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ShizukuProxy implements ShizukuService {
    public final IBinder binder;

    public ShizukuProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final int requestInt(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evtavan.openheadunit.IShizuku");
            data.writeString(str);
            // Writes the string and a trailing int 0, then sends transaction code 1; readException
            // rethrows any remote failure before the int reply is read, and both parcels are
            // recycled in finally.
            data.writeInt(0);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
