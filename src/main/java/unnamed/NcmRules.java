/*
 * Whether a USB device shows a CDC NCM function (an interface of class 2, subclass 13) in its
 * descriptor summary; the attach decision (UsbDeviceUtils.describeUsbAttachment) records it.
 */
package unnamed;

public final class NcmRules {
    private NcmRules() {
    }

    public static boolean hasNcmFunction(UsbDeviceInfo info) {
        for (Object element : info.interfaces) {
            UsbInterfaceDescriptor descriptor = (UsbInterfaceDescriptor) element;
            if (descriptor.ifaceClass == 2 && descriptor.subclass == 13) {
                return true;
            }
        }
        return false;
    }
}
