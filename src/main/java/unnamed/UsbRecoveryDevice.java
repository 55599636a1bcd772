/*
 * Identity of a USB device for recovery: path, vendor id and product id are always compared, while
 * manufacturer, model and serial are optional. matchesDevice and differsFrom apply different null
 * rules to the optional fields, so neither is the negation of the other. equals is stricter than
 * both and requires all six fields to match, with null equal only to null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class UsbRecoveryDevice {
    public final String path;
    public final int vendorId;
    public final int productId;
    public final String manufacturer;
    public final String model;
    public final String serial;

    public UsbRecoveryDevice(int vendorId, int productId, String path, String manufacturer, String model,
                             String serial) {
        this.path = path;
        this.vendorId = vendorId;
        this.productId = productId;
        this.manufacturer = manufacturer;
        this.model = model;
        this.serial = serial;
    }

    // Optional fields that are null on this device match any value.
    public final boolean matchesDevice(UsbRecoveryDevice other) {
        // A non-null optional field here must equal the other's, so a null on the other side
        // fails. Example: serial "A" here against a null serial there gives false.
        if (this.path.equals(other.path) && this.vendorId == other.vendorId && this.productId == other.productId) {
            String manufacturer = this.manufacturer;
            if (manufacturer == null || manufacturer.equals(other.manufacturer)) {
                String model = this.model;
                if (model == null || model.equals(other.model)) {
                    String serial = this.serial;
                    if (serial == null || serial.equals(other.serial)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // Optional fields are only compared when both devices have them.
    public final boolean differsFrom(UsbRecoveryDevice other) {
        // Any difference in path, vendor or product counts as different.
        if (this.path.equals(other.path) && this.vendorId == other.vendorId && this.productId == other.productId) {
            String manufacturer = this.manufacturer;
            if (manufacturer != null) {
                String otherManufacturer = other.manufacturer;
                // A null on either side never counts as a difference, so serial "A" against null
                // gives false here too, even though matchesDevice also returns false for it.
                if (otherManufacturer != null && !manufacturer.equals(otherManufacturer)) {
                    return true;
                }
            }
            String model = this.model;
            if (model != null) {
                String otherModel = other.model;
                if (otherModel != null && !model.equals(otherModel)) {
                    return true;
                }
            }
            String serial = this.serial;
            if (serial != null) {
                String otherSerial = other.serial;
                if (otherSerial != null && !serial.equals(otherSerial)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UsbRecoveryDevice) {
                UsbRecoveryDevice device = (UsbRecoveryDevice) other;
                // path is dereferenced without a null check, as in hashCode and both matching
                // methods, so it must be non-null.
                if (this.path.equals(device.path) && this.vendorId == device.vendorId && this.productId == device.productId && Intrinsics.areEqual(this.manufacturer, device.manufacturer) && Intrinsics.areEqual(this.model, device.model) && Intrinsics.areEqual(this.serial, device.serial)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes all six fields consistently with equals, with a null field contributing 0.
        int result = ((this.path.hashCode() * 31 + this.vendorId) * 31 + this.productId) * 31;
        String manufacturer = this.manufacturer;
        result = (result + (manufacturer == null ? 0 : manufacturer.hashCode())) * 31;
        String model = this.model;
        result = (result + (model == null ? 0 : model.hashCode())) * 31;
        String serial = this.serial;
        return result + (serial != null ? serial.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("UsbRecoveryDevice(path=").append(this.path).append(", vendor=").append(this.vendorId)
                .append(", product=").append(this.productId).append(", manufacturer=").append(this.manufacturer).append(", model=").append(this.model)
                .append(", serial="), this.serial, ')');
    }
}
