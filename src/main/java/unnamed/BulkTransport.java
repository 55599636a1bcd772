/*
 * Bulk OUT side of the iPhone's usbmux USB interface: writes one whole usbmux packet, or fails
 * with a StreamException that takes the usbmux client down.
 */
package unnamed;

public interface BulkTransport {
    void write(byte[] packet) throws StreamException;
}
