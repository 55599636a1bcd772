/*
 * Holds everything one USB readiness check needs and evaluates it on each invoke, returning a
 * Boolean.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.hardware.usb.UsbManager;

/** Reports whether the USB connection can go ahead. */
public final class UsbReadyCheck implements Function0 {
    public final RunOnceGuard owner;
    public final SuspendingCaller resolver;
    public final ProjectionSession config;
    public final Object key;
    public final Connection2 session;
    public final UsbManager usbManager;
    public final UsbDeviceInfo device;
    public final ValueHolder4 scope;

    public UsbReadyCheck(RunOnceGuard owner, SuspendingCaller resolver, ProjectionSession config, Object key, Connection2 session, UsbManager usbManager, UsbDeviceInfo device, ValueHolder4 scope) {
        super();
        this.owner = owner;
        this.resolver = resolver;
        this.config = config;
        this.key = key;
        this.session = session;
        this.usbManager = usbManager;
        this.device = device;
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        boolean ready;
        // Short-circuit order: canConnect first, then the guard must not have run yet, and
        // findDevice runs last, only when the first two pass. A null device means not ready.
        if (SuspendingCaller.canConnect(this.resolver, this.config, this.key, this.session) && !this.owner.isRan() && SuspendingCaller.findDevice(this.usbManager, this.device, this.resolver, this.scope) != null) {
            ready = true;
        } else {
            ready = false;
        }
        return Boolean.valueOf(ready);
    }
}
