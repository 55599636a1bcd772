/*
 * What the Nearby service reports when a connection is initiated: the remote endpoint's id and
 * name, the token both sides can show to verify the link, and whether the remote side asked
 * (fields 1 to 4 of one SafeParcelable).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class InitiatedHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<InitiatedHolder> CREATOR = new Parcelable.Creator<InitiatedHolder>() {
        @Override
        public InitiatedHolder createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String endpointId = null;
            String name = null;
            String token = null;
            boolean secure = false;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: endpointId = SafeParcelReader.createString(parcel, header); break;
                    case 2: name = SafeParcelReader.createString(parcel, header); break;
                    case 3: token = SafeParcelReader.createString(parcel, header); break;
                    case 4: secure = SafeParcelReader.readBoolean(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new InitiatedHolder(endpointId, name, token, secure);
        }

        @Override
        public InitiatedHolder[] newArray(int size) {
            return new InitiatedHolder[size];
        }
    };

    public final String endpointId;
    public final String name;
    public final String token;
    public final boolean secure;

    public InitiatedHolder(String endpointId, String name, String token, boolean secure) {
        this.endpointId = endpointId;
        this.name = name;
        this.token = token;
        this.secure = secure;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = UiCompat.writeFieldHeader(parcel, 20293);
        UiCompat.writeStringField(parcel, 1, this.endpointId);
        UiCompat.writeStringField(parcel, 2, this.name);
        UiCompat.writeStringField(parcel, 3, this.token);
        UiCompat.writeFieldHeaderWithSize(parcel, 4, 4);
        parcel.writeInt(this.secure ? 1 : 0);
        UiCompat.finishSizedField(parcel, start);
    }
}
