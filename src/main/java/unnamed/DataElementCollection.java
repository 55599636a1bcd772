/*
 * Parcelable value holding a sequence number, a cast id, a deduplication hint byte array with its
 * enabled flag, three connectivity-info lists, a UWB capability and a device type. equals compares
 * every field, comparing the array by content; hashCode hashes everything except the array, which
 * keeps it consistent with equals. writeToParcel writes each field under a numbered tag between
 * one opening header and a closing finishSizedField call.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DataElementCollection extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DataElementCollection> CREATOR = new CreatorFactory(28);
    public final List bleGattConnectivityInfo;
    public final ContextSequenceNumber sequenceNumber;
    public final UwbConnectivityCapability connectivityCapability;
    public final List wifiLanConnectivityInfoList;
    public final List bluetoothConnectivityInfoList;
    public final byte[] deduplicationHint;
    public final boolean deduplicationHintEnabled;
    public final CastIdElement castId;
    public final DeviceTypeElement deviceType;

    /**
     * The lists and the array are stored as given, so later changes to the caller's objects show
     * through this instance.
     */
    public DataElementCollection(ContextSequenceNumber sequenceNumber, CastIdElement castId, byte[] deduplicationHint, boolean deduplicationHintEnabled, ArrayList bleGattConnectivityInfo, ArrayList wifiLanConnectivityInfoList, ArrayList bluetoothConnectivityInfoList, UwbConnectivityCapability connectivityCapability, DeviceTypeElement deviceType) {
        this.sequenceNumber = sequenceNumber;
        this.castId = castId;
        this.deduplicationHint = deduplicationHint;
        this.deduplicationHintEnabled = deduplicationHintEnabled;
        this.bleGattConnectivityInfo = bleGattConnectivityInfo;
        this.wifiLanConnectivityInfoList = wifiLanConnectivityInfoList;
        this.bluetoothConnectivityInfoList = bluetoothConnectivityInfoList;
        this.connectivityCapability = connectivityCapability;
        this.deviceType = deviceType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DataElementCollection) {
            DataElementCollection other = (DataElementCollection) obj;
            // objectsEqual is used for every reference field, while the byte array is compared
            // element by element with Arrays.equals.
            return java.util.Objects.equals(this.sequenceNumber, other.sequenceNumber) && java.util.Objects.equals(this.castId, other.castId) && Arrays.equals(this.deduplicationHint, other.deduplicationHint) && this.deduplicationHintEnabled == other.deduplicationHintEnabled && java.util.Objects.equals(this.bleGattConnectivityInfo, other.bleGattConnectivityInfo) && java.util.Objects.equals(this.wifiLanConnectivityInfoList, other.wifiLanConnectivityInfoList) && java.util.Objects.equals(this.bluetoothConnectivityInfoList, other.bluetoothConnectivityInfoList) && java.util.Objects.equals(this.connectivityCapability, other.connectivityCapability) && java.util.Objects.equals(this.deviceType, other.deviceType);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // deduplicationHint is left out because an array hashes by identity; including it would
        // give different hashes to objects that equals treats as equal.
        return Arrays.hashCode(new Object[]{this.sequenceNumber, this.castId, Boolean.valueOf(this.deduplicationHintEnabled), this.bleGattConnectivityInfo, this.wifiLanConnectivityInfoList, this.bluetoothConnectivityInfoList, this.connectivityCapability, this.deviceType});
    }

    @Override
    public final String toString() {
        // A fixed US locale keeps the formatted text the same on every device.
        Locale locale = Locale.US;
        // Arrays.toString prints the hint's byte values instead of the array's identity.
        String strArrays = Arrays.toString(this.deduplicationHint);
        List list = this.bleGattConnectivityInfo;
        List list2 = this.wifiLanConnectivityInfoList;
        List list3 = this.bluetoothConnectivityInfoList;
        Object[] objArr = {this.sequenceNumber, this.castId, strArrays, Boolean.valueOf(this.deduplicationHintEnabled), list, list2, list3, this.connectivityCapability, this.deviceType};
        String strFormat = String.format(locale, "<DataElementCollection: sequenceNumber=%s, castId=%s, deduplicationHint=%s, deduplicationHintEnabled=%s, bleGattConnectivityInfo = %s, wifiLanConnectivityInfoList = %s, bluetoothConnectivityInfoList = %s, connectivityCapability = %s, deviceType = %s>", Arrays.copyOf(objArr, objArr.length));
        return strFormat;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned position is passed to finishSizedField at the end, so every field write
        // must come between these two calls.
        int headerPosition = UiCompat.writeFieldHeader(parcel, 20293);
        // Field numbers 1 to 9 follow the constructor's parameter order.
        UiCompat.writeParcelableField(parcel, 1, this.sequenceNumber, i);
        UiCompat.writeParcelableField(parcel, 2, this.castId, i);
        UiCompat.writeByteArrayField(parcel, 3, this.deduplicationHint);
        // The boolean has no helper: field 4 gets a header with size 4, then the int 1 or 0.
        UiCompat.writeFieldHeaderWithSize(parcel, 4, 4);
        parcel.writeInt(this.deduplicationHintEnabled ? 1 : 0);
        UiCompat.writeParcelableListField(parcel, 5, this.bleGattConnectivityInfo);
        UiCompat.writeParcelableListField(parcel, 6, this.wifiLanConnectivityInfoList);
        UiCompat.writeParcelableListField(parcel, 7, this.bluetoothConnectivityInfoList);
        UiCompat.writeParcelableField(parcel, 8, this.connectivityCapability, i);
        UiCompat.writeParcelableField(parcel, 9, this.deviceType, i);
        // Closing the header last is what wraps fields 1 to 9 into a single block.
        UiCompat.finishSizedField(parcel, headerPosition);
    }
}
