/*
 * Holds the state of a suspended USB session run between suspension points. Its fields keep the
 * device, transport, endpoint and other values across each pause. When resumed, invokeSuspend
 * records the result and calls back into the session's runSession, passing itself as the
 * continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbEndpoint;

public final class UsbSessionState extends ContinuationImpl {
    public UsbDevice usbDevice;
    public Disconnected usbConfig;
    public Object attachedState;
    public UsbAccessoryConnection transport;
    public UsbAccessory accessory;
    public UsbManager usbManager;
    public UsbDevice accessoryDevice;
    public UsbEndpoint endpoint;
    public Object pendingValue;
    public AttachedConnection pendingCall;
    public Object result;
    /**
     * Tracks which suspension point is current. invokeSuspend also sets its highest bit.
     */
    public int suspendState;
    public final ProjectionSession session;

    public UsbSessionState(ProjectionSession session, ContinuationImpl completion) {
        super(completion);
        this.session = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit with Integer.MIN_VALUE leaves the lower bits intact, so the current
        // step is kept while the value is marked as a resumption.
        this.suspendState |= Integer.MIN_VALUE;
        // Null is passed for the five leading arguments and this object as the last one, so the
        // session continues from the state stored here.
        return session.runSession(null, null, null, null, null, this);
    }
}
