/*
 * Describes a USB device by vendor and product ids plus manufacturer, model, serial and attachment
 * path, as an immutable DeviceInfo value. equals and hashCode use all six fields, so two instances
 * that differ only in attachment path are distinct.
 */
package unnamed;

public final class UsbDevice2 implements DeviceInfo {
    public final int vendor;
    public final int product;
    public final String manufacturer;
    public final String model;
    public final String serial;
    public final String attachmentPath;

    public UsbDevice2(
            final int vendor,
            final int product,
            final String manufacturer,
            final String model,
            final String serial,
            final String attachmentPath
    ) {
        this.vendor = vendor;
        this.product = product;
        this.manufacturer = manufacturer;
        this.model = model;
        this.serial = serial;
        this.attachmentPath = attachmentPath;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof UsbDevice2)) {
            return false;
        } else {
            final UsbDevice2 usbDevice = (UsbDevice2) obj;

            // The two int ids are compared first, then the four strings through
            // AaConnectionUtils.equalsNullSafe in declaration order; the first mismatch returns
            // false.
            if (this.vendor != usbDevice.vendor) {
                return false;
            } else if (this.product != usbDevice.product) {
                return false;
            } else if (!java.util.Objects.equals(this.manufacturer, usbDevice.manufacturer)) {
                return false;
            } else if (!java.util.Objects.equals(this.model, usbDevice.model)) {
                return false;
            } else if (!java.util.Objects.equals(this.serial, usbDevice.serial)) {
                return false;
            } else if (!java.util.Objects.equals(this.attachmentPath, usbDevice.attachmentPath)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Chains the six fields with multiplier 31 in the same order as equals, with null strings
        // adding 0; vendor 1, product 2 and all strings null give 33 * 31^4 = 30476193. Larger
        // values overflow and simply wrap.
        return (((
                ((this.vendor * 31 + this.product) * 31 + (this.manufacturer == null ? 0 : this.manufacturer.hashCode())) * 31
        ) + (this.model == null ? 0 : this.model.hashCode())) * 31
                + (this.serial == null ? 0 : this.serial.hashCode())) * 31 +
                (this.attachmentPath == null ? 0 : this.attachmentPath.hashCode());
    }

    @Override
    public final String toString() {
        // Prints every field, labelled with the prefix Usb rather than the class name.
        return new StringBuilder("Usb(vendor=").append(this.vendor)
                .append(", product=").append(this.product).append(", manufacturer=").append(this.manufacturer)
                .append(", model=").append(this.model).append(", serial=").append(this.serial)
                .append(", attachmentPath=").append(this.attachmentPath).append(')').toString();
    }

}
