/*
 * The discovery listener given to the Nearby service's startDiscovery: an endpoint found (code 2, a
 * DeviceLostParcel) or lost (code 3, a TaggedPayload whose tag is its id) reaches the listener's
 * DiscoveryCallbacks as ResultCallbackDispatcher kind 4 or 5, on the holder's executor.
 */
package unnamed;

import android.os.Parcel;

public final class DiscoveryListenerStub extends SignInCallbacksStub {
    public final CallbackHolder callback;

    public DiscoveryListenerStub(CallbackHolder callback) {
        super("com.google.android.gms.nearby.internal.connection.IDiscoveryListener", 2);
        this.callback = callback;
    }

    @Override
    public boolean handleCallbackTransaction(Parcel parcel, int code) {
        if (code != 2 && code != 3) {
            return false;
        }
        Object report = ParcelHelper.readParcelable(parcel, code == 2 ? DeviceLostParcel.CREATOR : TaggedPayload.CREATOR);
        ParcelHelper.finishRead(parcel);
        callback.deliver(new ResultCallbackDispatcher((com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable) report, code + 2));
        return true;
    }
}
