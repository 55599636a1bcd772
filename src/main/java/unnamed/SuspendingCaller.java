/*
 * The AapService's USB connector: it checks the attached USB devices for a phone (asking for
 * permission, switching it to accessory mode or opening the session through the service) and
 * tells whether such a check is running, so wake and power events do not start a second one.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.evtavan.openheadunit.aap.AapService;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;

public final class SuspendingCaller {
    public final AapService service;
    /** True while a device check runs. */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    /** Guards pending and job: the USB connection waiting to be handed over, and the job doing it. */
    public final Object lock = new Object();
    public Connection2 pending;
    public Job job;
    /** The disconnect being waited for and the continuation waiting on it (ConditionSupplier kind 5). */
    public Object current;
    public Object continuation;

    public SuspendingCaller(AapService service) {
        this.service = service;
    }

    /**
     * Checks the given device, or every attached one when it is null, for what triggered it. The
     * flags say which arguments the caller left at their defaults; a check already running is not
     * started again.
     */
    public static void checkDevices(SuspendingCaller caller, boolean userInitiated, UsbDevice device, ConnectTrigger trigger, int flags) {
        if (!caller.connecting.compareAndSet(false, true)) {
            return;
        }
        try {
            Log4.i("UsbConnector: checking USB devices (trigger=" + trigger + ")");
            caller.service.checkUsb(device);
        } finally {
            caller.connecting.set(false);
        }
    }
}
