/*
 * Value object for a USB device: vendor and product ids, class, subclass, protocol and its
 * interface list. Equality, hashing and the text form all cover the same six fields, so two
 * instances built from the same values compare and hash alike.
 */
package unnamed;

import java.util.ArrayList;

public final class UsbDeviceInfo {
    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final ArrayList interfaces;
    public final int deviceSubclass;
    public final int deviceProtocol;

    public UsbDeviceInfo(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol, ArrayList interfaces) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.interfaces = interfaces;
        this.deviceSubclass = deviceSubclass;
        this.deviceProtocol = deviceProtocol;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsbDeviceInfo) {
                UsbDeviceInfo other = (UsbDeviceInfo) obj;
                // The interface lists are compared element by element and in order, so the same
                // interfaces in another order make the devices unequal.
                return this.vendorId == other.vendorId && this.productId == other.productId && this.deviceClass == other.deviceClass && this.interfaces.equals(other.interfaces) && this.deviceSubclass == other.deviceSubclass && this.deviceProtocol == other.deviceProtocol;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with factor 31 in the order vendorId, productId, deviceClass,
        // interfaces, subclass, protocol, with overflow wrapping; all-zero ids with an empty list
        // (hash 1) give 1*31*31 = 961.
        return ((((((this.vendorId * 31) + this.productId) * 31) + this.deviceClass) * 31 + this.interfaces.hashCode()) * 31 + this.deviceSubclass) * 31 + this.deviceProtocol;
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("Device(vendorId=").append(this.vendorId).append(", productId=").append(this.productId).append(", deviceClass=").append(this.deviceClass).append(", interfaces=").append(this.interfaces).append(", deviceSubclass=").append(this.deviceSubclass).append(", deviceProtocol=");
        // Appends the protocol number and the closing parenthesis.
        return KeyLogUtils.appendIntChar(append, this.deviceProtocol, ')');
    }
}
