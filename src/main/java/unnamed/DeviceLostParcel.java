/*
 * The Nearby service's report of an endpoint found or lost by discovery: its id, its name, and the
 * Bluetooth device when the endpoint was seen over Bluetooth only; fields 1 to 3.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DeviceLostParcel extends AbstractSafeParcelable {
    public final String endpointId;
    public final String name;
    public final BluetoothDevice device;

    public DeviceLostParcel(String endpointId, String name, BluetoothDevice device) {
        this.endpointId = endpointId;
        this.name = name;
        this.device = device;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, endpointId, false);
        SafeParcelWriter.writeString(parcel, 2, name, false);
        SafeParcelWriter.writeParcelable(parcel, 3, device, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
