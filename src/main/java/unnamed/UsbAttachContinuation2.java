/*
 * Holds the suspended state of SuspendingCaller.awaitUsbAttach. Its fields keep that method's
 * locals, such as the device, manager, listener and timeout, between resumptions. invokeSuspend
 * re-enters awaitUsbAttach with this frame so the method can continue from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbAttachContinuation2 extends ContinuationImpl {
    public Object pendingValue;
    public final SuspendingCaller owner;
    public Object result;
    public int  label;
    public DeviceConnection connection;
    public RecoveryObservation detachedState;
    public ConnectionGuard guard;
    public InterfaceClaim interfaceClaim;
    public UsbManager usbManager;
    public UsbSession  session;
    public AttachListener listener;
    public UsbDevice detachedDevice;
    public RecoveryObservation attachedState;
    public UsbDevice attachedDevice;
    public long timeoutMillis;

    public UsbAttachContinuation2(final SuspendingCaller owner,
                                  final ContinuationImpl bc) {
        super(bc);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this frame as a resumption rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        // The null and 0 arguments are placeholders, because the working values are read from this
        // frame's fields.
        return SuspendingCaller.awaitUsbAttach(this.owner, null, null,
                null, null, 0L, this);
    }
}
