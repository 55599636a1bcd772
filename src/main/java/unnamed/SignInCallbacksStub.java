/*
 * Receives binder transactions for several remote callback interfaces, dispatching on kind. Each
 * branch first passes system codes to Binder and checks the interface token on all other codes.
 * Kind 0 is the sign-in callback interface: it reads the typed arguments for known codes and, for
 * code 8, posts a DispatchTask to the Controller's handler. Kind 1 defers to handleTransaction,
 * and every other kind defers to the abstract handleCallbackTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends Binder implements IInterface {
    public final int kind;

    /**
     * Both branches register this object under the given descriptor, so queryLocalInterface with
     * that descriptor returns it.
     */
    public SignInCallbacksStub(String descriptor, int kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 2:
                this.attachInterface(this, descriptor);
                return;
            default:
                this.attachInterface(this, descriptor);
                return;
        }
    }

    @Override
    public final IBinder asBinder() {
        int i = this.kind;
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int i = this.kind;
        boolean z = true;
        switch (i) {
            case 0:
                // Codes above IBinder.LAST_CALL_TRANSACTION (16777215) are reserved binder codes
                // and go to Binder.onTransact first; lower codes must carry this stub's interface
                // token.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return z;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // Kind 0 expects this object to be a Controller, and the cast happens before the
                // code is checked.
                Controller controller = (Controller) this;
                // Codes 3, 4, 6, 7 and 9 only read their arguments here; code 8 is the only one
                // that acts.
                switch (code) {
                    case 3:
                        ConnectionResult event = (ConnectionResult) ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                        zaa extras = (zaa) ParcelHelper.readParcelable(data, zaa.CREATOR);
                        ParcelHelper.finishRead(data);
                        break;
                    case 4:
                        Status s4 = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                        ParcelHelper.finishRead(data);
                        break;
                    case 6:
                        Status s6 = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                        ParcelHelper.finishRead(data);
                        break;
                    case 7:
                        Status s7 = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                        ParcelHelper.finishRead(data);
                        break;
                    case 8:
                        zak connectionInfo = (zak) ParcelHelper.readParcelable(data, zak.CREATOR);
                        ParcelHelper.finishRead(data);
                        // The connection info is handed to controller.handler inside a
                        // DispatchTask rather than processed in this call.
                        DispatchTask task = new DispatchTask(15, controller, connectionInfo);
                        controller.handler.post(task);
                        break;
                    case 9:
                        StringListParcelable stringList = (StringListParcelable) ParcelHelper.readParcelable(data, StringListParcelable.CREATOR);
                        ParcelHelper.finishRead(data);
                        break;
                    default:
                        // Unknown codes return false without writing a reply.
                        return false;
                }
                // Every known code replies with an empty success header.
                reply.writeNoException();
                return z;
            case 1:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return z;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                z = handleTransaction(code, data, reply);
                return z;
            default:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return z;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                z = handleCallbackTransaction(data, code);
                return z;
        }
    }

    /**
     * Builds a kind 0 stub bound to the ISignInCallbacks descriptor.
     */
    public SignInCallbacksStub() {
        super();
        this.kind = 0;
        this.attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    /**
     * This default accepts no codes; subclasses override it to handle kind 1 transactions.
     */
    public boolean handleTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    public abstract boolean handleCallbackTransaction(Parcel parcel, int code);
}
