/*
 * The Nearby service's "connection initiated" report for an endpoint: its id, its name, the
 * authentication token both sides show, and whether the phone asked (incoming); fields 1 to 4.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionRequestParcel extends AbstractSafeParcelable {
    public final String endpointId;
    public final String name;
    public final String token;
    public final boolean secure;

    public ConnectionRequestParcel(String endpointId, String name, String token, boolean secure) {
        this.endpointId = endpointId;
        this.name = name;
        this.token = token;
        this.secure = secure;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, endpointId, false);
        SafeParcelWriter.writeString(parcel, 2, name, false);
        SafeParcelWriter.writeString(parcel, 3, token, false);
        SafeParcelWriter.writeBoolean(parcel, 4, secure);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
