/*
 * Parcelable data element of a DataElementCollection that carries a Cast device id as bytes,
 * written as its field 1.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CastIdElement extends AbstractSafeParcelable {
    public final byte[] castId;

    public CastIdElement(byte[] castId) {
        this.castId = castId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByteArray(parcel, 1, castId, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
