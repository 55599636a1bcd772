/*
 * Nearby Connections' discovery options, as NearbyClient fills them before it asks the Nearby
 * service to discover, and as they travel in a SafeParcelable. Each field keeps its parcel field
 * number: b 1 the strategy, c 2, d 3 and e 4 medium flags, f 5, g 6 a service UUID, h 8, i 9 and
 * j 10 more medium flags, k 11, l 12 and m 13 ints, n 14 bytes, o 15 a long, p 16 the mediums asked
 * for, q 17 to t 20 flags. A fresh instance holds the same defaults that the parcel reader starts
 * from. CREATOR comes from MultiTypeParcelCreator with 9.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DiscoveryOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DiscoveryOptions> CREATOR = new MultiTypeParcelCreator(9);
    public VersionInfo b;
    public boolean c;
    public boolean d = true;
    public boolean e = true;
    public boolean f;
    public ParcelUuid g;
    public boolean h = true;
    public boolean i = true;
    public boolean j = true;
    public boolean k;
    public int l;
    public int m;
    public byte[] n;
    public long o;
    public int[] p;
    public boolean q = true;
    public boolean r;
    public boolean s = true;
    public boolean t = true;

    public DiscoveryOptions() {
    }

    public DiscoveryOptions(VersionInfo b, boolean c, boolean d, boolean e, boolean f, ParcelUuid g, boolean h, boolean i, boolean j, boolean k, int l, int m, byte[] n, long o, int[] p, boolean q, boolean r, boolean s, boolean t) {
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
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, b, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 2, c);
        SafeParcelWriter.writeBoolean(parcel, 3, d);
        SafeParcelWriter.writeBoolean(parcel, 4, e);
        SafeParcelWriter.writeBoolean(parcel, 5, f);
        SafeParcelWriter.writeParcelable(parcel, 6, g, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 8, h);
        SafeParcelWriter.writeBoolean(parcel, 9, i);
        SafeParcelWriter.writeBoolean(parcel, 10, j);
        SafeParcelWriter.writeBoolean(parcel, 11, k);
        SafeParcelWriter.writeInt(parcel, 12, l);
        SafeParcelWriter.writeInt(parcel, 13, m);
        SafeParcelWriter.writeByteArray(parcel, 14, n, false);
        SafeParcelWriter.writeLong(parcel, 15, o);
        SafeParcelWriter.writeIntArray(parcel, 16, p, false);
        SafeParcelWriter.writeBoolean(parcel, 17, q);
        SafeParcelWriter.writeBoolean(parcel, 18, r);
        SafeParcelWriter.writeBoolean(parcel, 19, s);
        SafeParcelWriter.writeBoolean(parcel, 20, t);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
