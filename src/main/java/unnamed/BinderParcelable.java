/*
 * Parcelable that carries a result callback across processes as a binder. Writing creates a local
 * stub around this object on first use, while reading turns the binder back into a receiver, using
 * the local object in the same process and a proxy otherwise. onEvent does nothing here and is
 * left for subclasses.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcelable implements Parcelable {
    /**
     * CreatorFactory, selected with 24, builds instances from parcels.
     */
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new CreatorFactory(24);
    public IResultReceiver callback;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public BinderParcelable(Parcel parcel) {
        // A null binder in the parcel leaves callback null.
        IBinder binder = parcel.readStrongBinder();
        IResultReceiver receiver;
        if (binder == null) {
            receiver = null;
        } else {
            // Use the local implementation when in the same process, otherwise wrap the remote binder.
            IInterface localInterface = binder.queryLocalInterface(IResultReceiver.DESCRIPTOR);
            receiver = localInterface != null && localInterface instanceof IResultReceiver
                    ? (IResultReceiver) localInterface
                    : new ResultReceiverProxy(binder);
        }
        this.callback = receiver;
    }

    /**
     * Empty by default; subclasses may override it to handle a result code and data.
     */
    public void onEvent(int resultCode, Bundle resultData) {
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // Synchronized so concurrent writes create only one stub and write the same binder.
        synchronized (this) {
            if (this.callback == null) {
                this.callback = new BinderStub(this);
            }
            dest.writeStrongBinder(this.callback.asBinder());
        }
    }
}
