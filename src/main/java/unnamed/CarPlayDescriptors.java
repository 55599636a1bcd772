/*
 * Picks the parts of an iPhone's USB configuration snapshot that native CarPlay opens: the
 * configuration that carries the usbmux interface (class 255, subclass 254, protocol 2) and a CDC
 * NCM function, preferring one that also has the 255/253/1 interface; the usbmux interface; and
 * the bulk IN and OUT endpoints of an interface, as (IN, OUT). hasNcmFunction tells the attach
 * decision whether a device has an NCM function at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CarPlayDescriptors {
    private CarPlayDescriptors() {
    }

    public static IndexedItems findCarPlayConfiguration(ArrayList configurations) {
        IndexedItems fallback = null;
        for (Object element : configurations) {
            IndexedItems configuration = (IndexedItems) element;
            if (findUsbmuxInterface(configuration) == null || !hasInterface(configuration, 2, 13, -1)) {
                continue;
            }
            if (hasInterface(configuration, 255, 253, 1)) {
                return configuration;
            }
            if (fallback == null) {
                fallback = configuration;
            }
        }
        return fallback;
    }

    public static UsbInterfaceInfo findUsbmuxInterface(IndexedItems configuration) {
        for (Object element : configuration.items) {
            UsbInterfaceInfo info = (UsbInterfaceInfo) element;
            if (info.interfaceClass == 255 && info.interfaceSubclass == 254 && info.interfaceProtocol == 2) {
                return info;
            }
        }
        return null;
    }

    /** The usbmux endpoints as (OUT, IN): OUT at 0x04 and IN at 0x85 when present, else the only bulk endpoint of each direction. */
    public static ValuePair findUsbmuxBulkPair(UsbInterfaceInfo info) {
        return AppUtils.findPreferredBulkEndpoints(info);
    }

    /** (IN, OUT) when the interface has exactly one bulk endpoint of each direction, else null. */
    public static ValuePair findBulkEndpoints(UsbInterfaceInfo info) {
        EndpointInfo in = null;
        EndpointInfo out = null;
        int ins = 0;
        int outs = 0;
        for (Object element : info.endpoints) {
            EndpointInfo endpoint = (EndpointInfo) element;
            if (!endpoint.isBulk) {
                continue;
            }
            if (endpoint.isInbound) {
                in = endpoint;
                ins++;
            } else {
                out = endpoint;
                outs++;
            }
        }
        return ins == 1 && outs == 1 ? new ValuePair(in, out) : null;
    }

    /** Whether a device shows a CDC NCM function (an interface of class 2, subclass 13) in its descriptor summary. */
    public static boolean hasNcmFunction(UsbDeviceInfo info) {
        for (Object element : info.interfaces) {
            UsbInterfaceDescriptor descriptor = (UsbInterfaceDescriptor) element;
            if (descriptor.ifaceClass == 2 && descriptor.subclass == 13) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInterface(IndexedItems configuration, int interfaceClass, int subclass, int protocol) {
        for (Object element : (List) configuration.items) {
            UsbInterfaceInfo info = (UsbInterfaceInfo) element;
            if (info.interfaceClass == interfaceClass && info.interfaceSubclass == subclass
                    && (protocol < 0 || info.interfaceProtocol == protocol)) {
                return true;
            }
        }
        return false;
    }
}
