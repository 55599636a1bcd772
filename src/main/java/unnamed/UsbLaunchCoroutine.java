/*
 * One step of stale USB accessory recovery (SuspendTask2 case 0), run on the IO dispatcher with
 * the USB arbiter already held: RESWITCH sends the accessory switch to the phone again, USB_RESET
 * resets the device on the bus so it enumerates afresh. Either way the phone comes back as a new
 * attach, which starts the next session; a step that fails gives the arbiter back at once. A
 * mode that was turned off meanwhile, or a stopping service, skips the step.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UsbLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppSettings settings;
    public final SuspendingCaller caller;
    public final Object mode;
    public final NativeAaConnection nativeAa;
    public final UsbDevice device;
    public final UsbManager usbManager;
    public final UsbRecoveryDevice recoveryDevice;
    public final ResetAction action;
    public final AoaSwitcher switcher;
    public final ServiceContainer container;
    public final String label;

    public UsbLaunchCoroutine(AppSettings settings, SuspendingCaller caller, Object mode, NativeAaConnection nativeAa,
                              UsbDevice device, UsbManager usbManager, UsbRecoveryDevice recoveryDevice, ResetAction action,
                              AoaSwitcher switcher, ServiceContainer container, String label, Continuation completion) {
        super(2, completion);
        this.settings = settings;
        this.caller = caller;
        this.mode = mode;
        this.nativeAa = nativeAa;
        this.device = device;
        this.usbManager = usbManager;
        this.recoveryDevice = recoveryDevice;
        this.action = action;
        this.switcher = switcher;
        this.container = container;
        this.label = label;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UsbLaunchCoroutine(settings, caller, mode, nativeAa, device, usbManager, recoveryDevice, action, switcher, container, label, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UsbLaunchCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean done = false;
        if (!caller.service.stopping && !nativeAa.stopped && settings.isEnabled(mode)) {
            done = action == ResetAction.USB_RESET ? reset() : switcher.switchToAccessory(device, false);
        }
        Diagnostics.i("UsbLauncher: stale accessory " + label + ": " + action + (done ? " sent; waiting for the phone to come back" : " did not run"));
        if (!done) {
            ConnectionArbiter.INSTANCE.endAttempt(caller.pending, false);
        }
        return Unit.INSTANCE;
    }

    /** Resets the device on the bus through the platform's resetDevice, which only system builds expose. */
    private boolean reset() {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        try {
            return (Boolean) UsbDeviceConnection.class.getMethod("resetDevice").invoke(connection);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Diagnostics.i("UsbLauncher: USB reset of " + label + " failed: " + e);
            return false;
        } finally {
            connection.close();
        }
    }
}
