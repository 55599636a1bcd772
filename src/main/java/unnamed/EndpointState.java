/*
 * One paired Bluetooth device as the device lists see it: the device, whether it is connected now,
 * and what kind of device its Bluetooth class says it is (profile and info both give that kind;
 * DeviceList groups by profile.category, the device picker labels by info.type). A device without
 * a readable class is UNKNOWN.
 */
package unnamed;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

public final class EndpointState {
    public final BluetoothDevice device;
    public final boolean connected;
    public final Kind profile;
    public final Kind info;

    public EndpointState(BluetoothDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
        this.profile = new Kind(categoryOf(device));
        this.info = profile;
    }

    static DeviceCategory categoryOf(BluetoothDevice device) {
        BluetoothClass bluetoothClass;
        try {
            bluetoothClass = device.getBluetoothClass();
        } catch (SecurityException e) {
            return DeviceCategory.UNKNOWN;
        }
        if (bluetoothClass == null) {
            return DeviceCategory.UNKNOWN;
        }
        return bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE ? DeviceCategory.PHONE : DeviceCategory.NOT_A_PHONE;
    }

    /** The kind of a device, under the two names its readers use. */
    public static final class Kind {
        public final DeviceCategory category;
        public final DeviceCategory type;

        Kind(DeviceCategory category) {
            this.category = category;
            this.type = category;
        }
    }
}
