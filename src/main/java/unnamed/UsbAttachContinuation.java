/*
 * Suspension frame for SuspendingCaller.attach; its fields keep attach's locals between
 * resumptions.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.hardware.usb.UsbDevice;

public final class UsbAttachContinuation extends ContinuationImpl {
    public UsbDevice device;
    public z40 firstSaved;
    public c20 secondSaved;
    public c30 thirdSaved;
    public UsbDevice otherDevice;
    public int savedIndex;
    public int savedCount;
    public int savedFlags;
    public Object result;
    public int label;
    public final SuspendingCaller owner;

    public UsbAttachContinuation(SuspendingCaller caller, ContinuationImpl continuation) {
        super(continuation);
        owner = caller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On resume it stores the result, sets label's top bit and re-enters attach with
        // placeholder arguments, because the real state lives in this frame.
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.attach(null, 0, null, null, this);
    }
}
