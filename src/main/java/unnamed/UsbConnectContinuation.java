/*
 * Holds the suspended state of UsbConnectService.connectDevice between suspension points: the
 * manager, device, string, session, config and long fields keep its locals, and label keeps the
 * resume point. invokeSuspend stores the result, marks label and re-enters connectDevice with this
 * object, so the call can resume from the saved fields.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbConnectContinuation extends ContinuationImpl {
    public UsbManager L$0;
    public UsbDevice L$1;
    public String L$2;
    public UsbSession L$3;
    public UsbSessionConfig L$4;
    public long J$0;
    public int label;
    public Object result;
    public final UsbConnectService this$0;

    public UsbConnectContinuation(UsbConnectService usbConnectService, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = usbConnectService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks a resumed call, which is why the real arguments can be
        // passed as null.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.connectDevice(null, null, null, null, null, this);
    }
}
