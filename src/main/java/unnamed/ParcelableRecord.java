/*
 * Immutable record of a name, three ints and two nested parcelable messages, with value equality
 * and a field-tagged parcel form. equals, hashCode and writeToParcel all cover the same six
 * fields, so adding a field means changing all three. CREATOR comes from CreatorFactory with the
 * argument 12.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new CreatorFactory(12);
    public final int count;
    public final int limit;
    public final int flags;
    public final String name;
    public final RecordHeader header;
    public final TokenResult body;

    /**
     * The parameter order differs from the field order: name comes first, then count, limit and
     * flags, then header and body.
     */
    public ParcelableRecord(String str, int i, int j, int k, RecordHeader clientToServiceMessage, TokenResult serviceToClientMessage) {
        this.name = str;
        this.count = i;
        this.limit = j;
        this.flags = k;
        this.header = clientToServiceMessage;
        this.body = serviceToClientMessage;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof ParcelableRecord) {
            ParcelableRecord diag = (ParcelableRecord) object;
            // The int fields are boxed before they reach valuesEqual; two records are equal only
            // when all six fields match.
            if (java.util.Objects.equals(this.name, diag.name) && java.util.Objects.equals(this.count, diag.count) && java.util.Objects.equals(this.limit, diag.limit) && java.util.Objects.equals(this.flags, diag.flags) && java.util.Objects.equals(this.header, diag.header) && java.util.Objects.equals(this.body, diag.body)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.name;
        // Hashing the same six fields that equals compares keeps hash codes consistent with
        // equality; the ints are boxed into the array.
        return Arrays.hashCode(new Object[]{str, count, limit, flags, header, body});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // k is handed back to finishSizedField only after every field has been written, so all
        // field writes must come between these two calls.
        int k = UiCompat.writeFieldHeader(parcel, 20293);
        UiCompat.writeStringField(parcel, 1, this.name);
        // Each int field gets a header with its tag and a size of 4, followed by the raw int; tags
        // 1 to 6 follow the field order.
        UiCompat.writeFieldHeaderWithSize(parcel, 2, 4);
        parcel.writeInt(this.count);
        UiCompat.writeFieldHeaderWithSize(parcel, 3, 4);
        parcel.writeInt(this.limit);
        UiCompat.writeFieldHeaderWithSize(parcel, 4, 4);
        parcel.writeInt(this.flags);
        // flags here is the parcel flags parameter, not this.flags, which was already written
        // under tag 4.
        UiCompat.writeParcelableField(parcel, 5, this.header, flags);
        UiCompat.writeParcelableField(parcel, 6, this.body, flags);
        UiCompat.finishSizedField(parcel, k);
    }
}
