/*
 * One Parcelable.Creator for several of the Nearby and sign-in SafeParcelables, the kind picking
 * the class: 0 reads a StringListParcelable (field 1 the string list, 2 the name) and 29 a
 * DeviceTypeElement (field 1 the device type). Unknown fields are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        switch (this.kind) {
            case 0: {
                ArrayList items = null;
                String name = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: items = SafeParcelReader.createStringList(parcel, header); break;
                        case 2: name = SafeParcelReader.createString(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new StringListParcelable(name, items);
            }
            default: {
                int deviceType = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 1) {
                        deviceType = SafeParcelReader.readInt(parcel, header);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new DeviceTypeElement(deviceType);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return this.kind == 0 ? new StringListParcelable[size] : new DeviceTypeElement[size];
    }
}
