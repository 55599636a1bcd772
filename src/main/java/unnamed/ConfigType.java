/*
 * A Nearby payload as it crosses the binder (ParcelableConfig's field 2, and sendPayload's): its id,
 * its type (1 bytes, 3 stream), the bytes of a bytes payload and the read end of a stream's pipe
 * (fields 1 to 4).
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConfigType extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConfigType> CREATOR = new Parcelable.Creator<ConfigType>() {
        @Override
        public ConfigType createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            long id = 0;
            int type = 0;
            byte[] bytes = null;
            ParcelFileDescriptor stream = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: id = SafeParcelReader.readLong(parcel, header); break;
                    case 2: type = SafeParcelReader.readInt(parcel, header); break;
                    case 3: bytes = SafeParcelReader.createByteArray(parcel, header); break;
                    case 4: stream = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ConfigType(id, type, bytes, stream);
        }

        @Override
        public ConfigType[] newArray(int size) {
            return new ConfigType[size];
        }
    };

    public final long id;
    public final int type;
    public final byte[] bytes;
    public final ParcelFileDescriptor stream;

    public ConfigType(long id, int type, byte[] bytes, ParcelFileDescriptor stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.stream = stream;
    }

    /** The payload as the app's payload callback reads it. */
    public NearbyPayload toPayload() {
        return new NearbyPayload(id, type, bytes, stream != null ? new PayloadStream(stream) : null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, id);
        SafeParcelWriter.writeInt(parcel, 2, type);
        SafeParcelWriter.writeByteArray(parcel, 3, bytes, false);
        SafeParcelWriter.writeParcelable(parcel, 4, stream, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
