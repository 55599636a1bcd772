/*
 * One frame read from the iPhone's usbmux link: its protocol (0 version, 2 setup, 6 TCP), the
 * length from its header, and either the major version of a version reply or the frame's payload.
 */
package unnamed;

public final class UsbmuxFrame {
    public final int protocol;
    public final int length;
    public final int version;
    public final Object payload;

    public UsbmuxFrame(int protocol, int length, int version, Object payload) {
        this.protocol = protocol;
        this.length = length;
        this.version = version;
        this.payload = payload;
    }
}
