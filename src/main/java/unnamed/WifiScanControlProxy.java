/*
 * Client-side binder proxy for a remote scan-control interface. Each call fills a Parcel, makes a
 * synchronous transaction and reads back an int result.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class WifiScanControlProxy implements IRestoreService {
    public final IBinder remote;

    public WifiScanControlProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Transaction code 1; returns the reply int unchanged.
     */
    @Override
    public final int readState(int mode) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must match the descriptor the remote stub checks, or the
                // remote side rejects the call.
                data.writeInterfaceToken("com.evtavan.openheadunit.IWifiScanControl");
                data.writeInt(mode);
                // Flag 0 makes a blocking two-way call, so the reply is filled in when transact
                // returns.
                this.remote.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply before the result is
                // read.
                reply.readException();
                return reply.readInt();
            } finally {
                // Both parcels go back to the pool even when the transaction or reading throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable t) {
            // Rethrows the original exception type, including RemoteException, without wrapping
            // it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean apply(IBinder token, String tag, int newMode, int restoreMode) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.evtavan.openheadunit.IWifiScanControl");
                data.writeStrongBinder(token);
                data.writeString(tag);
                data.writeInt(newMode);
                data.writeInt(restoreMode);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                // A nonzero reply int means true.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean renew(String token) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.evtavan.openheadunit.IWifiScanControl");
                data.writeString(token);
                this.remote.transact(4, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean restore(String aapClientName, int mode, int token) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.evtavan.openheadunit.IWifiScanControl");
                data.writeString(aapClientName);
                data.writeInt(mode);
                data.writeInt(token);
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows the checked RemoteException from transact without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
