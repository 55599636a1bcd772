/*
 * The Nearby service's report of an endpoint found by discovery: its id (field 1), the service id
 * (2, not kept), its name (3), and the Bluetooth device when the endpoint was seen over Bluetooth
 * only (4).
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DeviceLostParcel extends AbstractSafeParcelable {
    public final String endpointId;
    public final String name;
    public final BluetoothDevice device;

    public static final Parcelable.Creator<DeviceLostParcel> CREATOR = new Parcelable.Creator<DeviceLostParcel>() {
        @Override
        public DeviceLostParcel createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String endpointId = null;
            String name = null;
            BluetoothDevice device = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: endpointId = SafeParcelReader.createString(parcel, header); break;
                    case 3: name = SafeParcelReader.createString(parcel, header); break;
                    case 4: device = SafeParcelReader.createParcelable(parcel, header, BluetoothDevice.CREATOR); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new DeviceLostParcel(endpointId, name, device);
        }

        @Override
        public DeviceLostParcel[] newArray(int size) {
            return new DeviceLostParcel[size];
        }
    };

    public DeviceLostParcel(String endpointId, String name, BluetoothDevice device) {
        this.endpointId = endpointId;
        this.name = name;
        this.device = device;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, endpointId, false);
        SafeParcelWriter.writeString(parcel, 3, name, false);
        SafeParcelWriter.writeParcelable(parcel, 4, device, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
