/*
 * Client-side proxy that turns each method call into one synchronous binder transaction against
 * the wrapped IBinder. Every method follows the same sequence: obtain request and reply parcels,
 * write the interface token and any arguments, call transact with a fixed transaction code, then
 * let readException rethrow any error the remote side reported before the result is read. Both
 * parcels go back to the pool in a finally block, so they are released even when a RemoteException
 * escapes. The methods share no state beyond the binder, so they can be called in any order.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy that forwards calls to the Shizuku service by transaction code.
 */
public final class ShizukuServiceProxy implements ShizukuService {
    /**
     * Remote endpoint that receives every transaction; asBinder hands it back so callers can
     * register death links or compare identity.
     */
    private final IBinder binder;

    public ShizukuServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Sends transaction code 3 with no arguments and returns the int the remote side writes after
     * its exception header.
     */
    public int getVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!binder.transact(3, data, reply, 0)) {
                int noTransaction = 0;
            }
            // Must run before any result is read: the reply begins with the exception header, and
            // this call throws if the remote side reported a failure.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Uses transaction code 15; the fixed int after the token is the only argument, and nothing is
     * read from the reply beyond the exception header.
     */
    public void exit() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            data.writeInt(7314);
            if (!binder.transact(15, data, reply, 0)) {
                int noTransaction = 0;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction code 17; any nonzero int in the reply means true, so a reply of 1 returns true
     * and 0 returns false.
     */
    public boolean isHidden() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!binder.transact(17, data, reply, 0)) {
                int noTransaction = 0;
            }
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction code 12 carries a binder plus a bundle and returns the int reply.
     */
    public int newProcess(IBinder serviceBinder, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            data.writeStrongBinder(serviceBinder);
            // The 1 marks the parcelable that follows as present, which is the layout a receiver
            // reading a nullable parcelable expects; a null bundle makes writeToParcel throw
            // NullPointerException here.
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            if (!binder.transact(12, data, reply, 0)) {
                int noTransaction = 0;
            }
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same request layout as newProcess (binder, presence flag, bundle) but sent under transaction
     * code 13.
     */
    public int sendBinderWithBundle(IBinder binder_, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            data.writeStrongBinder(binder_ == null ? null : binder_);
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            if (!binder.transact(13, data, reply, 0)) {
                int noTransaction = 0;
            }
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction code 16; like isHidden, a nonzero reply int is read as true.
     */
    public boolean isRoot() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            if (!binder.transact(16, data, reply, 0)) {
                int noTransaction = 0;
            }
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
