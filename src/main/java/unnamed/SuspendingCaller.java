/*
 * The AapService's USB connector: it checks the attached USB devices for a phone (asking for
 * permission, switching it to accessory mode or opening the session through the service) and
 * tells whether such a check is running, so wake and power events do not start a second one. While
 * the settings screen is open, a check that the user did not ask for is held on the service.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.SettingsActivity;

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
    /** A scan (UsbAttempt) asked for while a check ran; replayed once that check ends (SuspendTask2 case 8). */
    public Object pendingScan;
    /** Set while the status pill's X holds USB back: no scan replay and no stale-accessory recovery. */
    public volatile boolean usbDismissed;
    /** Stale-accessory recovery: the device it gave up on, the step reached (0-2) and when. */
    public volatile String gaveUpDevice;
    public volatile int recoveryStep;
    public volatile long recoveryTime;

    public SuspendingCaller(AapService service) {
        this.service = service;
    }

    /**
     * Checks the given device, or every attached one when it is null, for what triggered it. The
     * flags say which arguments the caller left at their defaults; a check already running is not
     * started again.
     */
    public static void checkDevices(SuspendingCaller caller, boolean userInitiated, UsbDevice device, ConnectTrigger trigger, int flags) {
        // A check that the user did not ask for waits while the settings screen is open;
        // SettingsExitHandler runs it once settings closes.
        if (!userInitiated && SettingsActivity.Companion.isForeground()) {
            caller.service.pendingUsbTrigger = trigger;
            caller.service.pendingUsbAutoConnect = true;
            Log4.i("UsbConnector: settings is open, holding the USB check (trigger=" + trigger + ")");
            return;
        }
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

    /** Runs a check for the given device (all of them when null) with the trigger that asked for it. */
    public void startScan(ConnectTrigger reason, UsbDevice device, Object target, boolean accessoryOnly, int flags) {
        checkDevices(this, target != null, device, reason, flags);
    }

    /**
     * Whether a USB connect taken under attempt, when the session's token was key, may still go
     * ahead: the service is not stopping, attempt is still the arbiter's current one, and no
     * session runs or began since (the token is still key).
     */
    public static boolean canConnect(SuspendingCaller caller, ProjectionSession session, Object key, Connection2 attempt) {
        return !caller.service.stopping && attempt != null && ConnectionArbiter.INSTANCE.isCurrent(attempt)
                && !session.isActive() && session.getSessionToken() == key;
    }

    /** The attached device, with permission, whose descriptor is info, kept in found too; null when none is. */
    public static UsbDevice findDevice(UsbManager usb, UsbDeviceInfo info, SuspendingCaller caller, ValueHolder4 found) {
        for (UsbDevice device : usb.getDeviceList().values()) {
            if (usb.hasPermission(device) && UsbDeviceUtils.readDeviceDescriptor(device).equals(info)) {
                found.value = device;
                return device;
            }
        }
        return null;
    }

    /** Takes the connection arbiter for a USB attempt; false when another attempt holds it. */
    public boolean acquireArbiter(ConnectSource source, String label, Connection2 expected) {
        Connection2 attempt = ConnectionArbiter.INSTANCE.beginAttempt(source, TransportMode.USB, label, expected);
        synchronized (this.lock) {
            if (attempt != null) {
                this.pending = attempt;
            }
        }
        return attempt != null;
    }
}
