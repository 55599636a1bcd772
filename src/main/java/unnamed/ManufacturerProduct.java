/*
 * The manufacturer and product strings of a USB device as sysfs lists them; either may be null.
 */
package unnamed;

public final class ManufacturerProduct {
    public final String manufacturer;
    public final String product;

    public ManufacturerProduct(String manufacturer, String product) {
        this.manufacturer = manufacturer;
        this.product = product;
    }
}
