/*
 * The iPhone's usbmux link broke its protocol (an unexpected frame, a bad TCP header); the link is
 * given up with this message.
 */
package unnamed;

public final class UsbmuxProtocolException extends StreamException {
    public UsbmuxProtocolException(String message) {
        super(message);
    }
}
