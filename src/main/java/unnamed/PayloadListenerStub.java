/*
 * The payload listener of an accepted Nearby connection (the binder given to acceptConnection): a
 * received payload (code 2, a ParcelableConfig: the endpoint id and the payload) reaches the
 * listener's NearbyManagerRef as NearbyPayloadCallback kind 1, on the holder's executor.
 */
package unnamed;

import android.os.Parcel;

public final class PayloadListenerStub extends SignInCallbacksStub {
    public final CallbackHolder callback;

    public PayloadListenerStub(CallbackHolder callback) {
        super("com.google.android.gms.nearby.internal.connection.IPayloadListener", 2);
        this.callback = callback;
    }

    @Override
    public boolean handleCallbackTransaction(Parcel parcel, int code) {
        if (code != 2) {
            return false;
        }
        ParcelableConfig received = (ParcelableConfig) ParcelHelper.readParcelable(parcel, ParcelableConfig.CREATOR);
        ParcelHelper.finishRead(parcel);
        callback.deliver(new NearbyPayloadCallback(1, received, received.type.toPayload()));
        return true;
    }
}
