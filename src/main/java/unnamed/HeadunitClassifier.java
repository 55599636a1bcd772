/*
 * Tells a second-screen adapter from a phone by its USB ids and interfaces: a MacroSilicon MS912x
 * (Ms912xDevices) or a USB display adapter with the vendor interface that UsbDisplaySession drives
 * (PacketHeader.isHeaderStart); null for anything else.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class HeadunitClassifier {
    private HeadunitClassifier() {
    }

    public static HeadUnitType classify(List interfaceIds, int vendorId, int productId) {
        if (Ms912xDevices.find(Collections.emptyList(), vendorId, productId) != null) {
            return HeadUnitType.MS912X;
        }
        for (Object element : interfaceIds) {
            InterfaceId id = (InterfaceId) element;
            if (PacketHeader.isHeaderStart(id.ifaceClass, id.subclass, id.protocol)) {
                return HeadUnitType.USB_DISPLAY;
            }
        }
        return null;
    }
}
