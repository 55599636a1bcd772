/*
 * One Parcelable.Creator for several of the Nearby and sign-in SafeParcelables, the kind picking
 * the class: 0 reads a StringListParcelable (field 1 the string list, 2 the name), 12 a
 * ParcelableRecord (1 the endpoint id, 2 to 4 ints, the first the quality, 5 a RecordHeader, 6 a
 * TokenResult), 13 a RecordHeader (1 its bytes), 18 a TaggedPayload (1 the
 * endpoint id, 2 an int; its nested part is not read), 19 a ParcelableConfig (1 the endpoint id, 2 the
 * ConfigType payload, 3 a flag, 4 an int, 5 a ConnectionInfo, 6 a TokenResult), 15 a
 * SessionInfoParcel (1 the endpoint id, 2 an int, 3 a ConnectionInfo, 4 a TokenResult) and 29 a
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
            case 12: {
                String name = null;
                int count = 0;
                int limit = 0;
                int flags = 0;
                RecordHeader header = null;
                TokenResult body = null;
                while (parcel.dataPosition() < end) {
                    int field = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(field)) {
                        case 1: name = SafeParcelReader.createString(parcel, field); break;
                        case 2: count = SafeParcelReader.readInt(parcel, field); break;
                        case 3: limit = SafeParcelReader.readInt(parcel, field); break;
                        case 4: flags = SafeParcelReader.readInt(parcel, field); break;
                        case 5: header = SafeParcelReader.createParcelable(parcel, field, RecordHeader.CREATOR); break;
                        case 6: body = SafeParcelReader.createParcelable(parcel, field, TokenResult.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(parcel, field);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ParcelableRecord(name, count, limit, flags, header, body);
            }
            case 13: {
                byte[] message = null;
                while (parcel.dataPosition() < end) {
                    int field = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(field) == 1) {
                        message = SafeParcelReader.createByteArray(parcel, field);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, field);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new RecordHeader(message);
            }
            case 15: {
                String name = null;
                int value = 0;
                ConnectionInfo mode = null;
                TokenResult state = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: name = SafeParcelReader.createString(parcel, header); break;
                        case 2: value = SafeParcelReader.readInt(parcel, header); break;
                        case 3: mode = SafeParcelReader.createParcelable(parcel, header, ConnectionInfo.CREATOR); break;
                        case 4: state = SafeParcelReader.createParcelable(parcel, header, TokenResult.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new SessionInfoParcel(name, value, mode, state);
            }
            case 18: {
                String tag = null;
                int version = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: tag = SafeParcelReader.createString(parcel, header); break;
                        case 2: version = SafeParcelReader.readInt(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new TaggedPayload(tag, version, null);
            }
            case 19: {
                String name = null;
                ConfigType type = null;
                boolean enabled = false;
                int count = 0;
                ConnectionInfo settings = null;
                TokenResult extra = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: name = SafeParcelReader.createString(parcel, header); break;
                        case 2: type = SafeParcelReader.createParcelable(parcel, header, ConfigType.CREATOR); break;
                        case 3: enabled = SafeParcelReader.readBoolean(parcel, header); break;
                        case 4: count = SafeParcelReader.readInt(parcel, header); break;
                        case 5: settings = SafeParcelReader.createParcelable(parcel, header, ConnectionInfo.CREATOR); break;
                        case 6: extra = SafeParcelReader.createParcelable(parcel, header, TokenResult.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ParcelableConfig(name, type, enabled, count, settings, extra);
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
        switch (this.kind) {
            case 0: return new StringListParcelable[size];
            case 12: return new ParcelableRecord[size];
            case 13: return new RecordHeader[size];
            case 15: return new SessionInfoParcel[size];
            case 18: return new TaggedPayload[size];
            case 19: return new ParcelableConfig[size];
            default: return new DeviceTypeElement[size];
        }
    }
}
