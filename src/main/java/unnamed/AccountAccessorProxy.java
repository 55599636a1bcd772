/*
 * Client-side Binder proxy that asks a remote IAccountAccessor for an Account. getAccount writes
 * the interface token, performs a synchronous transaction and rethrows any exception the remote
 * side reported. It then decodes a typed Account from the reply parcel.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AccountAccessorProxy implements AccountAccessor, IInterface {
    public final IBinder remote;

    public AccountAccessorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Account getAccount() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IAccountAccessor");
        Parcel reply = Parcel.obtain();
        // The request parcel is released in finally on every path, but the reply must outlive this
        // block so the Account can be read from it; it is released here only on a runtime failure,
        // otherwise after reading.
        try {
            // Transaction code 2 asks the remote side for its account.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        Account account = (Account) ParcelHelper.readTypedObject(reply, Account.CREATOR);
        reply.recycle();
        return account;
    }
}
