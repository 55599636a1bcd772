/*
 * Parcelable holder of a code and two nested parcelable parts, written as numbered fields inside a
 * sized outer header.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import com.google.android.gms.common.ConnectionResult;
import android.os.Parcelable;

public final class ParcelableConnectionInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableConnectionInfo> CREATOR = new IndexedParcelCreator(1);

    public final int code;

    public final ConnectionResult primary;

    public final ConnectionExtra secondary;

    public ParcelableConnectionInfo(int code, ConnectionResult primary, ConnectionExtra secondary) {
        this.code = code;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The returned header position lets finishSizedField fill in the total length once all
        // fields are written.
        int header = UiCompat.writeFieldHeader(dest, 20293);

        // Field 1 is a fixed four-byte int and fields 2 and 3 are nested parcelables; these ids
        // must match what CREATOR reads back.
        UiCompat.writeFieldHeaderWithSize(dest, 1, 4);
        dest.writeInt(code);

        UiCompat.writeParcelableField(dest, 2, primary, flags);
        UiCompat.writeParcelableField(dest, 3, secondary, flags);

        UiCompat.finishSizedField(dest, header);
    }
}
