/*
 * Snapshot built from a list of endpoint states; it classifies the devices and precomputes several
 * views of them. The constructor picks one category for the whole list and collects the devices in
 * that category, the remaining entries, the connected devices, and which connected devices are in
 * the chosen category. All derived lists are built once here. The lookup methods search the
 * original devices list by address, ignoring case.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DeviceList {
    public final ArrayList connected;
    public final ArrayList connectedPhones;
    public final DeviceCategory deviceType;
    public final DeviceAddressFilter filter;
    public final boolean hasPhones;
    public final ArrayList nonPhones;
    public final List phones;
    public final ArrayList devices;

    public DeviceList(ArrayList devices, boolean hasPhones, DeviceAddressFilter filter) {
        this.devices = devices;
        this.hasPhones = hasPhones;
        this.filter = filter;
        ArrayList deviceTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(devices, 10));
        int index = 0;
        while (index < devices.size()) {
            Object item = devices.get(index++);
            deviceTypes.add(((EndpointState) item).profile.category);
        }

        // Priority order is PHONE if any entry is a phone, else UNKNOWN if any entry is unknown,
        // else NOT_A_PHONE; for example categories [UNKNOWN, PHONE] give PHONE.
        DeviceCategory detectedType = DeviceCategory.PHONE;
        if (deviceTypes.contains(detectedType)) {
            detectedType = DeviceCategory.PHONE;
        } else {
            detectedType = DeviceCategory.UNKNOWN;
            if (deviceTypes.contains(detectedType)) {
                detectedType = DeviceCategory.UNKNOWN;
            } else {
                detectedType = DeviceCategory.NOT_A_PHONE;
            }
        }
        this.deviceType = detectedType;

        List phones;
        // For NOT_A_PHONE, phones is empty. Otherwise it holds the BluetoothDevice of every entry
        // in the chosen category, which may be UNKNOWN rather than PHONE.
        if (detectedType == DeviceCategory.NOT_A_PHONE) {
            phones = CollectionsKt.emptyList();
        } else {
            ArrayList filtered = new ArrayList();
            for (Object item : this.devices) {
                if (((EndpointState) item).profile.category == detectedType) {
                    filtered.add(item);
                }
            }
            ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            phones = mapped;
            for (Object item : filtered) {
                mapped.add(((EndpointState) item).device);
            }
        }
        this.phones = phones;

        ArrayList nonPhonesList = new ArrayList();
        for (Object item : this.devices) {
            // An entry goes to nonPhones unless it is in the chosen category while phones is
            // non-empty; when phones is empty, every entry lands here. These are endpoint states,
            // not devices.
            if (((EndpointState) item).profile.category == this.deviceType && !phones.isEmpty()) {
                continue;
            }
            nonPhonesList.add(item);
        }
        this.nonPhones = nonPhonesList;

        // Each entry's connected flag decides membership, and the entry is reduced to its
        // BluetoothDevice.
        ArrayList connectedStates = new ArrayList();
        for (Object item : this.devices) {
            if (((EndpointState) item).connected) {
                connectedStates.add(item);
            }
        }
        ArrayList connectedDevices = new ArrayList(CollectionsKt.collectionSizeOrDefault(connectedStates, 10));
        for (Object item : connectedStates) {
            connectedDevices.add(((EndpointState) item).device);
        }
        this.connected = connectedDevices;

        ArrayList connectedPhonesList = new ArrayList();
        // A connected device counts as a connected phone when its address equals one in phones,
        // compared exactly and null-safely. The inner loop stops at the first match, so each
        // device is added at most once.
        for (Object deviceItem : connectedDevices) {
            BluetoothDevice device = (BluetoothDevice) deviceItem;
            List targetPhones = this.phones;
            if (targetPhones == null || !targetPhones.isEmpty()) {
                for (Object phoneObj : targetPhones) {
                    String phoneAddr = ((BluetoothDevice) phoneObj).getAddress();
                    String connAddr = device.getAddress();
                    if (java.util.Objects.equals(phoneAddr, connAddr)) {
                        connectedPhonesList.add(deviceItem);
                        break;
                    }
                }
            }
        }
        this.connectedPhones = connectedPhonesList;
    }

    /**
     * Returns the device of the first entry whose address matches, ignoring case; a null address
     * gives null without searching.
     */
    public final BluetoothDevice findDeviceByAddress(String address) {
        EndpointState match = null;
        if (address != null) {
            for (int i = 0; i < this.devices.size(); i++) {
                Object item = this.devices.get(i);
                EndpointState state = (EndpointState) item;
                String stateAddr = state.device.getAddress();
                if (StringUtils.equalsIgnoreCase(stateAddr, address)) {
                    match = (EndpointState) item;
                    break;
                }
            }
            if (match != null) {
                return match.device;
            }
            return null;
        }
        return null;
    }

    /**
     * Unlike findDeviceByAddress, this passes a null address on to the comparison, and no match
     * yields UNKNOWN rather than null.
     */
    public final DeviceCategory getDeviceType(String address) {
        EndpointState match = null;
        for (int i = 0; i < this.devices.size(); i++) {
            Object item = this.devices.get(i);
            EndpointState state = (EndpointState) item;
            String stateAddr = state.device.getAddress();
            if (StringUtils.equalsIgnoreCase(stateAddr, address)) {
                match = (EndpointState) item;
                break;
            }
        }
        if (match != null) {
            return match.profile.category;
        }
        return DeviceCategory.UNKNOWN;
    }

    /**
     * The paired devices of this unit as a list: every bonded device but the excluded ones (only
     * the included ones when any are listed), each with whether its link is up now.
     */
    public static DeviceList listBonded(android.content.Context context, Set<String> included, Set<String> excluded) {
        ArrayList devices = new ArrayList();
        android.bluetooth.BluetoothAdapter adapter = BluetoothDeviceChecks.getAdapter(context);
        boolean hasPhones = false;
        if (adapter != null) {
            try {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    String address = device.getAddress();
                    if (excluded.contains(address) || (!included.isEmpty() && !included.contains(address))) {
                        continue;
                    }
                    EndpointState state = new EndpointState(device, Boolean.TRUE.equals(BluetoothDeviceChecks.isConnected(device)));
                    hasPhones |= state.profile.category == DeviceCategory.PHONE;
                    devices.add(state);
                }
            } catch (SecurityException e) {
                // Without the Bluetooth permission the list stays empty.
            }
        }
        return new DeviceList(devices, hasPhones, new DeviceAddressFilter(java.util.Collections.emptyList()));
    }
}
