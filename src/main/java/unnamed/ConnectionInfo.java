/*
 * A Nearby presence device as it travels in a SafeParcelable (MultiTypeParcelCreator kind 1).
 * Each field keeps its parcel field number: b 1 the id, c 2 the name, d 3 the type, e 4, f 5 a
 * long, g 6, h 7 and i 8 bytes, j 9 the PresenceActions, k 10 an int, l 11 bytes, m 12 its data
 * elements, n 13 and o 14 ints, p 15 a string. SessionInfoParcel and ParcelableConfig nest it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class ConnectionInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new MultiTypeParcelCreator(1);
    public final long b;
    public final String c;
    public final int d;
    public final String e;
    public final long f;
    public final String g;
    public final byte[] h;
    public final byte[] i;
    public final List<PresenceAction> j;
    public final int k;
    public final byte[] l;
    public final DataElementCollection m;
    public final int n;
    public final int o;
    public final String p;

    public ConnectionInfo(long b, String c, int d, String e, long f, String g, byte[] h, byte[] i, List<PresenceAction> j, int k, byte[] l, DataElementCollection m, int n, int o, String p) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, b);
        SafeParcelWriter.writeString(parcel, 2, c, false);
        SafeParcelWriter.writeInt(parcel, 3, d);
        SafeParcelWriter.writeString(parcel, 4, e, false);
        SafeParcelWriter.writeLong(parcel, 5, f);
        SafeParcelWriter.writeString(parcel, 6, g, false);
        SafeParcelWriter.writeByteArray(parcel, 7, h, false);
        SafeParcelWriter.writeByteArray(parcel, 8, i, false);
        SafeParcelWriter.writeTypedList(parcel, 9, j, false);
        SafeParcelWriter.writeInt(parcel, 10, k);
        SafeParcelWriter.writeByteArray(parcel, 11, l, false);
        SafeParcelWriter.writeParcelable(parcel, 12, m, flags, false);
        SafeParcelWriter.writeInt(parcel, 13, n);
        SafeParcelWriter.writeInt(parcel, 14, o);
        SafeParcelWriter.writeString(parcel, 15, p, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
