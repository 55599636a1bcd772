/*
 * A device a connection was made to, described by how it is attached (UsbDevice2 for USB).
 */
package unnamed;

public interface DeviceInfo {
}
