package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import java.util.ArrayList;

public final class MultiTypeParcelCreator implements Parcelable.Creator {
    public final int type;

    public MultiTypeParcelCreator(final int type) {
        this.type = type;
    }

    public static void writeToParcel(final GetServiceRequest getServiceRequest, final Parcel parcel, final int flags) {
        final int objectStart = UiCompat.writeFieldHeader(parcel, 20293);
        final int field1 = getServiceRequest.b;
        UiCompat.writeFieldHeaderWithSize(parcel, 1, 4);
        parcel.writeInt(field1);
        final int field2 = getServiceRequest.c;
        UiCompat.writeFieldHeaderWithSize(parcel, 2, 4);
        parcel.writeInt(field2);
        final int field3 = getServiceRequest.d;
        UiCompat.writeFieldHeaderWithSize(parcel, 3, 4);
        parcel.writeInt(field3);
        UiCompat.writeStringField(parcel, 4, getServiceRequest.e);
        UiCompat.writeBinderField(parcel, 5, getServiceRequest.f);
        UiCompat.writeParcelableArrayField(parcel, 6, getServiceRequest.g, flags);
        final Bundle bundle = getServiceRequest.h;
        if (bundle != null) {
            final int bundleStart = UiCompat.writeFieldHeader(parcel, 7);
            parcel.writeBundle(bundle);
            UiCompat.finishSizedField(parcel, bundleStart);
        }
        UiCompat.writeParcelableField(parcel, 8, getServiceRequest.i, flags);
        UiCompat.writeParcelableArrayField(parcel, 10, getServiceRequest.j, flags);
        UiCompat.writeParcelableArrayField(parcel, 11, getServiceRequest.k, flags);
        final boolean field12 = getServiceRequest.l;
        UiCompat.writeFieldHeaderWithSize(parcel, 12, 4);
        parcel.writeInt(field12 ? 1 : 0);
        final int field13 = getServiceRequest.m;
        UiCompat.writeFieldHeaderWithSize(parcel, 13, 4);
        parcel.writeInt(field13);
        final boolean field14 = getServiceRequest.n;
        UiCompat.writeFieldHeaderWithSize(parcel, 14, 4);
        parcel.writeInt(field14 ? 1 : 0);
        UiCompat.writeStringField(parcel, 15, getServiceRequest.o);
        UiCompat.finishSizedField(parcel, objectStart);
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        switch (this.type) {
            default: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                int intField3 = 0;
                int intField4 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    final char fieldId = (char) header;
                    if (fieldId == '\u0003') {
                        intField3 = SafeParcelReader.readInt(parcel, header);
                    }
                    else if (fieldId == '\u0004') {
                        intField4 = SafeParcelReader.readInt(parcel, header);
                    }
                    else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new VersionInfo(intField3, intField4);
            }
            case 10: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                long longField1 = 0L;
                int intField2 = 0;
                long longField3 = 0L;
                long longField4 = 0L;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    final char fieldId = (char) header;
                    if (fieldId == '\u0001') {
                        longField1 = SafeParcelReader.readLong(parcel, header);
                    }
                    else if (fieldId == '\u0002') {
                        intField2 = SafeParcelReader.readInt(parcel, header);
                    }
                    else if (fieldId == '\u0003') {
                        longField3 = SafeParcelReader.readLong(parcel, header);
                    }
                    else if (fieldId == '\u0004') {
                        longField4 = SafeParcelReader.readLong(parcel, header);
                    }
                    else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new NearbyConnectionInfo(intField2, longField1, longField3, longField4);
            }
            case 9: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                VersionInfo versionInfo = null;
                boolean boolField2 = false;
                boolean boolField3 = true;
                boolean boolField4 = true;
                boolean boolField5 = false;
                ParcelUuid parcelUuid = null;
                boolean boolField8 = true;
                boolean boolField9 = true;
                boolean boolField10 = true;
                boolean boolField11 = false;
                int intField12 = 0;
                int intField13 = 0;
                byte[] bytesField14 = null;
                long longField15 = 0L;
                int[] intsField16 = null;
                boolean boolField17 = true;
                boolean boolField18 = false;
                boolean boolField19 = true;
                boolean boolField20 = true;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    switch ((char) header) {
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                        case 20: {
                            boolField20 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 19: {
                            boolField19 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 18: {
                            boolField18 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 17: {
                            boolField17 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 16: {
                            intsField16 = SafeParcelReader.createIntArray(parcel, header);
                            break;
                        }
                        case 15: {
                            longField15 = SafeParcelReader.readLong(parcel, header);
                            break;
                        }
                        case 14: {
                            bytesField14 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 13: {
                            intField13 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 12: {
                            intField12 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 11: {
                            boolField11 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 10: {
                            boolField10 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 9: {
                            boolField9 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 8: {
                            boolField8 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 6: {
                            parcelUuid = (ParcelUuid) SafeParcelReader.createParcelable(parcel, header, ParcelUuid.CREATOR);
                            break;
                        }
                        case 5: {
                            boolField5 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 4: {
                            boolField4 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 3: {
                            boolField3 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 2: {
                            boolField2 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 1: {
                            versionInfo = (VersionInfo) SafeParcelReader.createParcelable(parcel, header, VersionInfo.CREATOR);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new DiscoveryOptions(versionInfo, boolField2, boolField3, boolField4, boolField5, parcelUuid, boolField8, boolField9, boolField10, boolField11, intField12, intField13, bytesField14, longField15, intsField16, boolField17, boolField18, boolField19, boolField20);
            }
            case 8: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                String stringField1 = null;
                byte[] bytesField2 = null;
                byte[] bytesField3 = null;
                byte[] bytesField4 = null;
                int intField5 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    final char fieldId = (char) header;
                    if (fieldId == '\u0001') {
                        stringField1 = SafeParcelReader.createString(parcel, header);
                    }
                    else if (fieldId == '\u0002') {
                        bytesField2 = SafeParcelReader.createByteArray(parcel, header);
                    }
                    else if (fieldId == '\u0003') {
                        bytesField3 = SafeParcelReader.createByteArray(parcel, header);
                    }
                    else if (fieldId == '\u0004') {
                        bytesField4 = SafeParcelReader.createByteArray(parcel, header);
                    }
                    else if (fieldId == '\u0005') {
                        intField5 = SafeParcelReader.readInt(parcel, header);
                    }
                    else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new TokenResult(stringField1, bytesField2, bytesField3, bytesField4, intField5);
            }
            case 7: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                boolean boolField1 = false;
                boolean boolField2 = true;
                boolean boolField3 = true;
                boolean boolField4 = true;
                boolean boolField5 = true;
                boolean boolField6 = true;
                boolean boolField7 = true;
                boolean boolField8 = true;
                byte[] bytesField9 = null;
                boolean boolField10 = false;
                boolean boolField11 = true;
                boolean boolField12 = true;
                int intField13 = 0;
                int intField14 = 0;
                int[] intsField15 = null;
                int[] intsField16 = null;
                byte[] bytesField17 = null;
                VersionInfo versionInfo = null;
                int intField19 = 0;
                long longField20 = 0L;
                boolean boolField21 = false;
                boolean boolField22 = true;
                boolean boolField23 = true;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    switch ((char) header) {
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                        case 23: {
                            boolField23 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 22: {
                            boolField22 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 21: {
                            boolField21 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 20: {
                            longField20 = SafeParcelReader.readLong(parcel, header);
                            break;
                        }
                        case 19: {
                            intField19 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 18: {
                            versionInfo = (VersionInfo) SafeParcelReader.createParcelable(parcel, header, VersionInfo.CREATOR);
                            break;
                        }
                        case 17: {
                            bytesField17 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 16: {
                            intsField16 = SafeParcelReader.createIntArray(parcel, header);
                            break;
                        }
                        case 15: {
                            intsField15 = SafeParcelReader.createIntArray(parcel, header);
                            break;
                        }
                        case 14: {
                            intField14 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 13: {
                            intField13 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 12: {
                            boolField12 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 11: {
                            boolField11 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 10: {
                            boolField10 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 9: {
                            bytesField9 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 8: {
                            boolField8 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 7: {
                            boolField7 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 6: {
                            boolField6 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 5: {
                            boolField5 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 4: {
                            boolField4 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 3: {
                            boolField3 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 2: {
                            boolField2 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 1: {
                            boolField1 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ConnectionOptions(boolField1, boolField2, boolField3, boolField4, boolField5, boolField6, boolField7, boolField8, bytesField9, boolField10, boolField11, boolField12, intField13, intField14, intsField15, intsField16, bytesField17, versionInfo, intField19, longField20, boolField21, boolField22, boolField23);
            }
            case 6: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                Bundle bundle = new Bundle();
                Scope[] scopes = GetServiceRequest.p;
                Feature[] featuresField10 = GetServiceRequest.q;
                Feature[] featuresField11 = featuresField10;
                String stringField4 = null;
                IBinder binder = null;
                Account account = null;
                String stringField15 = null;
                int intField1 = 0;
                int intField2 = 0;
                int intField3 = 0;
                boolean boolField12 = false;
                int intField13 = 0;
                boolean boolField14 = false;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    switch ((char) header) {
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                        case 15: {
                            stringField15 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 14: {
                            boolField14 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 13: {
                            intField13 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 12: {
                            boolField12 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 11: {
                            featuresField11 = (Feature[]) SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                            break;
                        }
                        case 10: {
                            featuresField10 = (Feature[]) SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                            break;
                        }
                        case 8: {
                            account = (Account) SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                            break;
                        }
                        case 7: {
                            final int size = SafeParcelReader.readSize(parcel, header);
                            final int dataPosition = parcel.dataPosition();
                            if (size == 0) {
                                bundle = null;
                                break;
                            }
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(dataPosition + size);
                            break;
                        }
                        case 6: {
                            scopes = (Scope[]) SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                            break;
                        }
                        case 5: {
                            binder = SafeParcelReader.readIBinder(parcel, header);
                            break;
                        }
                        case 4: {
                            stringField4 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 3: {
                            intField3 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 2: {
                            intField2 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 1: {
                            intField1 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new GetServiceRequest(intField1, intField2, intField3, stringField4, binder, scopes, bundle, account, featuresField10, featuresField11, boolField12, intField13, boolField14, stringField15);
            }
            case 5: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                RootTelemetryConfiguration endpoint = null;
                int[] intsField4 = null;
                int[] intsField6 = null;
                boolean boolField2 = false;
                boolean boolField3 = false;
                int intField5 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    switch ((char) header) {
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                        case 6: {
                            intsField6 = SafeParcelReader.createIntArray(parcel, header);
                            break;
                        }
                        case 5: {
                            intField5 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 4: {
                            intsField4 = SafeParcelReader.createIntArray(parcel, header);
                            break;
                        }
                        case 3: {
                            boolField3 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 2: {
                            boolField2 = SafeParcelReader.readBoolean(parcel, header);
                            break;
                        }
                        case 1: {
                            endpoint = (RootTelemetryConfiguration) SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ConnectionTelemetryConfiguration(endpoint, boolField2, boolField3, intsField4, intField5, intsField6);
            }
            case 4: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                Bundle bundle = null;
                Feature[] featuresField2 = null;
                ConnectionTelemetryConfiguration resolutionInfo = null;
                int intField3 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    final char fieldId = (char) header;
                    if (fieldId == '\u0001') {
                        final int size = SafeParcelReader.readSize(parcel, header);
                        final int dataPosition = parcel.dataPosition();
                        if (size == 0) {
                            bundle = null;
                        }
                        else {
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(dataPosition + size);
                        }
                    }
                    else if (fieldId == '\u0002') {
                        featuresField2 = (Feature[]) SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                    }
                    else if (fieldId == '\u0003') {
                        intField3 = SafeParcelReader.readInt(parcel, header);
                    }
                    else if (fieldId == '\u0004') {
                        resolutionInfo = (ConnectionTelemetryConfiguration) SafeParcelReader.createParcelable(parcel, header, ConnectionTelemetryConfiguration.CREATOR);
                    }
                    else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new BundleParcel(bundle, featuresField2, intField3, resolutionInfo);
            }
            case 3: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                boolean boolField1 = false;
                boolean boolField2 = false;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    final char fieldId = (char) header;
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            SafeParcelReader.skipUnknownField(parcel, header);
                        }
                        else {
                            boolField2 = SafeParcelReader.readBoolean(parcel, header);
                        }
                    }
                    else {
                        boolField1 = SafeParcelReader.readBoolean(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new UwbConnectivityCapability(boolField1, boolField2);
            }
            case 2: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                int intField1 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    if ((char) header != '\u0001') {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else {
                        intField1 = SafeParcelReader.readInt(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ContextSequenceNumber(intField1);
            }
            case 1: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                long longField1 = 0L;
                long longField5 = 0L;
                String stringField2 = null;
                String stringField4 = null;
                String stringField6 = null;
                byte[] bytesField7 = null;
                byte[] bytesField8 = null;
                ArrayList listField9 = null;
                byte[] bytesField11 = null;
                DataElementCollection dataElementCollection = null;
                String stringField15 = null;
                int intField3 = 0;
                int intField10 = 0;
                int intField13 = 0;
                int intField14 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    switch ((char) header) {
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                        case 15: {
                            stringField15 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 14: {
                            intField14 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 13: {
                            intField13 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 12: {
                            dataElementCollection = (DataElementCollection) SafeParcelReader.createParcelable(parcel, header, DataElementCollection.CREATOR);
                            break;
                        }
                        case 11: {
                            bytesField11 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 10: {
                            intField10 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 9: {
                            listField9 = SafeParcelReader.createTypedList(parcel, header, PresenceAction.CREATOR);
                            break;
                        }
                        case 8: {
                            bytesField8 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 7: {
                            bytesField7 = SafeParcelReader.createByteArray(parcel, header);
                            break;
                        }
                        case 6: {
                            stringField6 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 5: {
                            longField5 = SafeParcelReader.readLong(parcel, header);
                            break;
                        }
                        case 4: {
                            stringField4 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 3: {
                            intField3 = SafeParcelReader.readInt(parcel, header);
                            break;
                        }
                        case 2: {
                            stringField2 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 1: {
                            longField1 = SafeParcelReader.readLong(parcel, header);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ConnectionInfo(longField1, stringField2, intField3, stringField4, longField5, stringField6, bytesField7, bytesField8, listField9, intField10, bytesField11, dataElementCollection, intField13, intField14, stringField15);
            }
            case 0: {
                final int end = SafeParcelReader.validateObjectHeader(parcel);
                int intField1 = 0;
                while (parcel.dataPosition() < end) {
                    final int header = parcel.readInt();
                    if ((char) header != '\u0001') {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else {
                        intField1 = SafeParcelReader.readInt(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new PresenceAction(intField1);
            }
        }
    }

    @Override
    public final Object[] newArray(final int size) {
        switch (this.type) {
            default: {
                return new VersionInfo[size];
            }
            case 10: {
                return new NearbyConnectionInfo[size];
            }
            case 9: {
                return new DiscoveryOptions[size];
            }
            case 8: {
                return new TokenResult[size];
            }
            case 7: {
                return new ConnectionOptions[size];
            }
            case 6: {
                return new GetServiceRequest[size];
            }
            case 5: {
                return new ConnectionTelemetryConfiguration[size];
            }
            case 4: {
                return new BundleParcel[size];
            }
            case 3: {
                return new UwbConnectivityCapability[size];
            }
            case 2: {
                return new ContextSequenceNumber[size];
            }
            case 1: {
                return new ConnectionInfo[size];
            }
            case 0: {
                return new PresenceAction[size];
            }
        }
    }
}
