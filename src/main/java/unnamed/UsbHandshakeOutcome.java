/*
 * Immutable record of a USB handshake outcome: the failure kind, the device, an object tied to
 * recovery and an optional identity of the recovery device. Equality, hashing and text cover all
 * four fields.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

public final class UsbHandshakeOutcome {

    public final CloseReason failure;

    public final UsbDevice device;

    public final Object recoveryOwner;

    public final UsbRecoveryDevice identity;

    public UsbHandshakeOutcome(CloseReason failure, UsbDevice usbDevice,
                               Object recoveryOwner, UsbRecoveryDevice identity) {
        // These calls throw NullPointerException at construction, so failure, device and
        // recoveryOwner are never null; only identity may be.
        failure.getClass();
        usbDevice.getClass();
        recoveryOwner.getClass();
        this.failure = failure;
        this.device = usbDevice;
        this.recoveryOwner = recoveryOwner;
        this.identity = identity;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UsbHandshakeOutcome)) return false;
        UsbHandshakeOutcome usbHandshakeOutcome = (UsbHandshakeOutcome) (o);
        // failure is compared by reference, so two outcomes match only when they hold the same
        // CloseReason instance.
        if (failure != usbHandshakeOutcome.failure) return false;
        if (!java.util.Objects.equals(this.device, usbHandshakeOutcome.device)) return false;
        if (!java.util.Objects.equals(this.recoveryOwner, usbHandshakeOutcome.recoveryOwner))
            return false;
        if (!java.util.Objects.equals(this.identity, usbHandshakeOutcome.identity))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination; a null identity adds 0, in line with equals, which
        // treats two null identities as equal.
        int i = failure.hashCode() * 31;
        int i2 = (((i + device.hashCode()) * 31) + recoveryOwner.hashCode()) * 31;
        UsbRecoveryDevice componentHandle = this.identity;
        return i2 + (componentHandle == null ? 0 : componentHandle.hashCode());
    }

    @Override
    public final String toString() {
        return "UsbHandshakeOutcome(failure=" + failure + ", device=" + device + ", recoveryOwner=" + recoveryOwner + ", identity=" + identity + ')';
    }
}
