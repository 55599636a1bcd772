/*
 * A token that a Nearby peer hands over inside a SafeParcelable: its name (field 1), three byte
 * arrays (fields 2 to 4) and an int code (field 5). SessionInfoParcel, ParcelableConfig and
 * ParcelableRecord nest it; CREATOR comes from MultiTypeParcelCreator with 8.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TokenResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TokenResult> CREATOR = new MultiTypeParcelCreator(8);
    public final String name;
    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final int code;

    public TokenResult(String name, byte[] first, byte[] second, byte[] third, int code) {
        this.name = name;
        this.first = first;
        this.second = second;
        this.third = third;
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, name, false);
        SafeParcelWriter.writeByteArray(parcel, 2, first, false);
        SafeParcelWriter.writeByteArray(parcel, 3, second, false);
        SafeParcelWriter.writeByteArray(parcel, 4, third, false);
        SafeParcelWriter.writeInt(parcel, 5, code);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
