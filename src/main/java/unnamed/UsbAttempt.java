/*
 * A USB scan asked for while another USB attempt was running, kept in SuspendingCaller.pendingScan
 * and replayed once that attempt ends: what triggered it, the device (null for every attached one),
 * the connection state it was meant to resume, the transport mode that must still be enabled, and
 * the scan's options.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

public final class UsbAttempt {
    public final ConnectTrigger reason;
    public final UsbDevice device;
    /** The ended connection this scan resumes; it is dropped when stale, or the scan with it. */
    public final Disconnected target;
    public final Object mode;
    /** The scan may run without its target once the target has gone stale. */
    public final boolean allowWithoutTarget;
    public final boolean accessoryOnly;
    public final int flags;

    public UsbAttempt(ConnectTrigger reason, UsbDevice device, Disconnected target, Object mode,
                      boolean allowWithoutTarget, boolean accessoryOnly, int flags) {
        this.reason = reason;
        this.device = device;
        this.target = target;
        this.mode = mode;
        this.allowWithoutTarget = allowWithoutTarget;
        this.accessoryOnly = accessoryOnly;
        this.flags = flags;
    }
}
