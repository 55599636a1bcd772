/*
 * The verdict of UsbDeviceUtils.classifyUsbDevice on one USB device: whether it is taken for a
 * phone that can run Android Auto, and the short reason for the verdict.
 */
package unnamed;

public final class UsbClassification {
    public final String reason;
    public final boolean accepted;

    public UsbClassification(String reason, boolean accepted) {
        this.reason = reason;
        this.accepted = accepted;
    }

    @Override
    public String toString() {
        return "UsbClassification(reason=" + reason + ", accepted=" + accepted + ")";
    }
}
