/*
 * The result of a Nearby connection attempt: the remote endpoint's id and the status code, 0 or
 * below when the connection is up (fields 1 and 2 of one SafeParcelable).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NearbyStatusHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NearbyStatusHolder> CREATOR = new Parcelable.Creator<NearbyStatusHolder>() {
        @Override
        public NearbyStatusHolder createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String endpointId = null;
            int statusCode = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: endpointId = SafeParcelReader.createString(parcel, header); break;
                    case 2: statusCode = SafeParcelReader.readInt(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new NearbyStatusHolder(endpointId, statusCode);
        }

        @Override
        public NearbyStatusHolder[] newArray(int size) {
            return new NearbyStatusHolder[size];
        }
    };

    public final String endpointId;
    public final int statusCode;

    public NearbyStatusHolder(String endpointId, int statusCode) {
        this.endpointId = endpointId;
        this.statusCode = statusCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = UiCompat.writeFieldHeader(parcel, 20293);
        UiCompat.writeStringField(parcel, 1, this.endpointId);
        UiCompat.writeFieldHeaderWithSize(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        UiCompat.finishSizedField(parcel, start);
    }
}
