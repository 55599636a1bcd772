/*
 * The client-to-service message that a ParcelableRecord (a bandwidth-change record of a Nearby
 * endpoint) may carry beside its service-to-client TokenResult: the message bytes as field 1.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class RecordHeader extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<RecordHeader> CREATOR = new CreatorFactory(13);
    public final byte[] message;

    public RecordHeader(byte[] message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByteArray(parcel, 1, message, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
