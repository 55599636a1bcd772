/*
 * Nearby Connections' strategy as it travels in a SafeParcelable: the connection type and the
 * topology, fields 3 and 4. Discovery and connection options carry it as their field 1 and 18.
 * CREATOR comes from MultiTypeParcelCreator with a kind of its own (11).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class VersionInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new MultiTypeParcelCreator(11);
    public final int connectionType;
    public final int topology;

    public VersionInfo(int connectionType, int topology) {
        this.connectionType = connectionType;
        this.topology = topology;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 3, connectionType);
        SafeParcelWriter.writeInt(parcel, 4, topology);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
