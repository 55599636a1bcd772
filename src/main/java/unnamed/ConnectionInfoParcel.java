/*
 * The Nearby service's payload-transfer report for an endpoint: its id (field 1) and the
 * transfer update.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionInfoParcel extends AbstractSafeParcelable {
    public final String endpointId;
    public final NearbyConnectionInfo info;

    public ConnectionInfoParcel(String endpointId, NearbyConnectionInfo info) {
        this.endpointId = endpointId;
        this.info = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, endpointId, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
